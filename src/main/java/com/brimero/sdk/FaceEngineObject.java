package com.brimero.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 被观察者，监听器注册
 */
public class FaceEngineObject {
    private List faceEngineListenerList = new CopyOnWriteArrayList();
    /**
     * 通过回调通知FaceEngineListener实现类的执行检测完成的方法
     * 同时传递检测结果
     */
    public void notifyListenerOnAnti_Spoofing(Anti_SpoofingResult result) {
        // Listeners are called in registration order on the calling thread. The loop runs over a
        // snapshot, so a listener may register or unregister, even inside its own callback.
        for (FaceEngineListener faceEngineListener : (List<FaceEngineListener>) faceEngineListenerList) {
            faceEngineListener.onAntiSpoofingResult(result);
        }
    }
    /**
     * 通过回调通知FaceEngineListener实现类的执行晃动提示方法
     */
    public void notifyListenerOnSliped(float sliped) {
        for (FaceEngineListener faceEngineListener : (List<FaceEngineListener>) faceEngineListenerList) {
            faceEngineListener.onSliped(sliped);
        }
    }
    /**
     * 通过回调通知FaceEngineListener实现类的输出过程中出现的提示方法
     */
    public void notifyListenersOnProcessingTips(int code) {
        for (FaceEngineListener faceEngineListener : (List<FaceEngineListener>) faceEngineListenerList) {
            faceEngineListener.onProcessingTips(code);
        }
    }
    /**
     * 注册FaceEngineListener
     */
    public synchronized void registFaceEngineListener(FaceEngineListener listener) {
        // Null is rejected with NullPointerException, and a listener equal to one already
        // registered is not added twice.
        if (listener == null) {
            throw new NullPointerException();
        }
        if (!faceEngineListenerList.contains(listener)) {
            faceEngineListenerList.add(listener);
        }
    }
    /**
     * 注销FaceEngineListener
     */
    public synchronized void unregistFaceEngineListener(FaceEngineListener listener) {
        // Removing a listener that is not registered leaves the list unchanged.
        faceEngineListenerList.remove(listener);
    }
}
