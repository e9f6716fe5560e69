/*
 * Callbacks for the final result, slide values and tip codes.
 */
package com.brimero.sdk;

/**
 * 定义检测完成回调监听器接口
 * 活体检测过程结束返回检测结果，
 */
public interface FaceEngineListener {
    void onAntiSpoofingResult(Anti_SpoofingResult result);
    void onSliped(float sliped);
    void onProcessingTips(int code);
}
