/*
 * Common interface for liveness detectors: init takes a Context and FaceEngineIntiParams, frames
 * arrive as raw bytes with their width and height, and registered listeners receive the outcomes.
 */
package com.brimero.sdk;

import android.content.Context;

/**
 * 统一活体检测的方法接口
 * prepare：准备执行；
 * init：设置初始化参数；
 * registListener：注册监听器执行回调；
 * unRegistListener：注销特定监听器；
 * destroy:释放资源，必须手动执行动作来释放资源；
 * startAction：执行检测
 * stop:停止执行线程，但没有释放资源
 */
public interface FaceProduction {

    void prepare(byte []image_data,int image_width,int image_height);
    void init(Context context,FaceEngineIntiParams faceProductionIntiParams);
    void stop();
    void registListener(FaceEngineListener faceProductionListener);
    void unRegistListener(FaceEngineListener faceProductionListener);
    void startAction(byte []image_data,int image_width,int image_height);
    void destroy();
}
