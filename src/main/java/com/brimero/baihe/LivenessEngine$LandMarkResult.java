package com.brimero.baihe;

public class LivenessEngine$LandMarkResult
{
    public float pitch;
    public float score;
    public float bottom;
    public float left;
    public float[] landmarks;
    public float yaw;
    public float right;
    public float roll;
    public float top;

    final LivenessEngine engine;

    public LivenessEngine$LandMarkResult(LivenessEngine engine)
    {
        this.engine = engine;
        // Sized at 64 floats, twice LANDMARK_COUNT. Allocated here so the array already exists
        // when this object is passed to the native calls.
        landmarks = new float[64];
    }
}
