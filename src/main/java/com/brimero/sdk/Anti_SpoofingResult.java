/*
 * Holds one liveness outcome as a Serializable object: the map of images captured during
 * detection, the pass flag, and the tip code used when the check fails.
 * FaceEngineListener.onAntiSpoofingResult receives it, and the untyped map is stored exactly as
 * given.
 */
package com.brimero.sdk;

import java.io.Serializable;
import java.util.Map;

public class Anti_SpoofingResult implements Serializable {
    private static final long serialVersionUID = -5611549894106833136L;
    private Map imageMap;//检测阶段过程图片集
    private boolean antiSpoofingResult;//活体检测结果，为true时检测通过，反之
    private int tipsCode;//检测不通过时所对应的提示码
    public Anti_SpoofingResult() {
    }

    /**
     * Keeps the caller's map reference itself, so later changes to that map show through
     * getImageMap.
     */
    public Anti_SpoofingResult(Map imageMap,boolean antiSpoofingResult,int tipsCode) {
        this.imageMap = imageMap;
        this.antiSpoofingResult = antiSpoofingResult;
        this.tipsCode=tipsCode;
    }

    public Map getImageMap() {
        return imageMap;
    }

    public int getTipsCode() {
        return tipsCode;
    }

    public boolean isAntiSpoofingResult() {
        return antiSpoofingResult;
    }

    public void setAntiSpoofingResult(boolean antiSpoofingResult) {
        this.antiSpoofingResult = antiSpoofingResult;
    }

    public void setImageMap(Map imageMap) {
        this.imageMap = imageMap;
    }

    public void setTipsCode(int tipsCode) {
        this.tipsCode = tipsCode;
    }
}
