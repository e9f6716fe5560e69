/*
 * Stand-in for the face engine's native library libbaihe (the real engine is not available).
 * It holds only the functions that run, and both refuse: the library reports itself expired
 * and the key is refused, so LivenessEngine stays uninitialised and getInstance throws.
 */
#include <jni.h>

/* 0 = library expired. */
JNIEXPORT jint JNICALL Java_com_brimero_baihe_LivenessEngine_nativeClassInit(JNIEnv *env, jclass cls)
{
    return 0;
}

/* 0 = key refused. */
JNIEXPORT jint JNICALL Java_com_brimero_baihe_LivenessEngine_fras_1initialize(JNIEnv *env, jobject obj,
        jstring license, jstring detectModelPath, jstring regressModelPath, jstring lbpPath,
        jstring detectMouthPath, jstring detectNosePath, jint thread, jint mask)
{
    return 0;
}
