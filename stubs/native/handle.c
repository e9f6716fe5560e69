/*
 * Stand-in for the face detection library libhandle (the real engine is not available).
 * It holds only the functions that run, and both refuse: the library reports itself expired
 * and the key is refused, so LivenessHandle stays uninitialised and getInstance throws.
 */
#include <jni.h>

/* 0 = library expired. */
JNIEXPORT jint JNICALL Java_com_brimero_baihe_LivenessHandle_nativeClassInit(JNIEnv *env, jclass cls)
{
    return 0;
}

/* 0 = key refused. */
JNIEXPORT jint JNICALL Java_com_brimero_baihe_LivenessHandle_handle_1initialize(JNIEnv *env, jobject obj,
        jstring license, jstring detectModelPath, jint threads, jint mask)
{
    return 0;
}
