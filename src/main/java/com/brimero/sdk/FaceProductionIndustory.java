/*
 * Factory: type FACE_ANTI_SPOOFING yields a new LivenessDetector, and any other type yields null,
 * so callers must check the result.
 */
package com.brimero.sdk;

/**
 * 产品执行类，（制作工厂）
 * 实例化活体检测类
 * 设计模式：工厂模式
 * 检测类型：
 * FACE_ANTI_SPOOFING：动作检测
 */
public class FaceProductionIndustory {
    public static final int FACE_ANTI_SPOOFING = 1;
    /**
     * 制造活体检测执行实例
     */
    public static FaceProduction createFaceProduction(int type) {
        FaceProduction faceProduction = null;
        if (FACE_ANTI_SPOOFING==type) {
            faceProduction = new LivenessDetector();
        }
        return faceProduction;
    }

}
