/*
 * Bundles the settings handed to FaceProduction.init as a Serializable object: a key, timing
 * values, an action sequence, a face rectangle, image width and height, model input streams and
 * the camera type. Every field is stored by reference and returned unchanged by its getter, with
 * no checks. When the no-argument constructor is used, each field stays null until its setter
 * runs.
 */
package com.brimero.sdk;

import java.io.InputStream;
import java.io.Serializable;
import java.util.List;

/**
 * sdk初始化活体检测类初始化参数pojo
 * key：标识
 * timeController：时间控制参数
 * actionList：动作序列
 * faceRect：人脸坐标
 * width：采集图片宽度
 * height：采集图片高度
 * modelInput：模型文件输入流
 * cameraType：摄像头类型
 */
public class FaceEngineIntiParams implements Serializable{
    private static final long serialVersionUID = 6704609603486134126L;
    private String key;
    private int[] timeController;
    private List actionList;
    private float[] faceRect;
    /**
     * Boxed, so an unset width or height reads as null rather than 0.
     */
    private Integer width;
    private Integer height;
    private InputStream [] modelInput;
    private Integer cameraType;
    public FaceEngineIntiParams(){
    }
    /**
     * The arrays and list stay the caller's own objects, so later changes by the caller show
     * through the getters.
     */
    public FaceEngineIntiParams(String key,int []timeController,List actionList,float []faceRect,Integer width,Integer height,InputStream []modelInput,Integer cameraType){
        this.key=key;
        this.timeController=timeController;
        this.actionList=actionList;
        this.faceRect=faceRect;
        this.width=width;
        this.height=height;
        this.modelInput=modelInput;
        this.cameraType=cameraType;
    }

    public List getActionList() {
        return actionList;
    }

    public Integer getCameraType() {
        return cameraType;
    }

    public float[] getFaceRect() {
        return faceRect;
    }

    public Integer getHeight() {
        return height;
    }
    public String getKey() {
        return key;
    }

    public InputStream[] getModelInput() {
        return modelInput;
    }

    public int[] getTimeController() {
        return timeController;
    }

    public Integer getWidth() {
        return width;
    }

    public void setActionList(List actionList) {
        this.actionList = actionList;
    }

    public void setCameraType(Integer cameraType) {
        this.cameraType = cameraType;
    }

    public void setFaceRect(float[] faceRect) {
        this.faceRect = faceRect;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setModelInput(InputStream[] modelInput) {
        this.modelInput = modelInput;
    }

    public void setTimeController(int[] timeController) {
        this.timeController = timeController;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }
}
