/* Stand-in for the game's native side (the C++ game is not part of this project): each callback that
   AppActivity makes into the game reports its name and argument to the Android log under the tag "game". */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *text) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AppActivity_nativeFinishFullAds1(JNIEnv *env, jclass cls) {
    report(env, "nativeFinishFullAds1");
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AppActivity_nativeFinishFullAds2(JNIEnv *env, jclass cls) {
    report(env, "nativeFinishFullAds2");
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AppActivity_nativePurcaseResult(JNIEnv *env, jclass cls, jint result) {
    char text[40];
    snprintf(text, sizeof text, "nativePurcaseResult %d", (int) result);
    report(env, text);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AppActivity_nativeSaveResult(JNIEnv *env, jclass cls, jboolean result) {
    report(env, result ? "nativeSaveResult true" : "nativeSaveResult false");
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AppActivity_nativeFinishHide(JNIEnv *env, jclass cls) {
    report(env, "nativeFinishHide");
}
