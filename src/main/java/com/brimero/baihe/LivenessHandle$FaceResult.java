package com.brimero.baihe;

/**
 * All four edges start at 0 until the object is passed to handle_detect.
 */
public class LivenessHandle$FaceResult
{
    public float bottom;
    public float left;
    public float right;
    public float top;
    final LivenessHandle handle;

    public LivenessHandle$FaceResult(LivenessHandle handle)
    {
        this.handle = handle;
    }
}
