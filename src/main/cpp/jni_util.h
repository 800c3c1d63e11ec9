// Reads and writes the fields of the app's Kotlin data classes (CHNDate, MeihuaResult,
// QimenResult, Qimen9Gong) by name; JNI reaches their private backing fields directly.
#pragma once
#include <jni.h>
#include <string>

inline jobject jniNew(JNIEnv *env, const char *className) {
    jclass cls = env->FindClass(className);
    jobject obj = env->NewObject(cls, env->GetMethodID(cls, "<init>", "()V"));
    env->DeleteLocalRef(cls);
    return obj;
}

inline void jniSetInt(JNIEnv *env, jobject obj, const char *name, int value) {
    jclass cls = env->GetObjectClass(obj);
    env->SetIntField(obj, env->GetFieldID(cls, name, "I"), value);
    env->DeleteLocalRef(cls);
}

inline int jniGetInt(JNIEnv *env, jobject obj, const char *name) {
    jclass cls = env->GetObjectClass(obj);
    int value = env->GetIntField(obj, env->GetFieldID(cls, name, "I"));
    env->DeleteLocalRef(cls);
    return value;
}

inline void jniSetString(JNIEnv *env, jobject obj, const char *name, const std::string &value) {
    jclass cls = env->GetObjectClass(obj);
    jstring text = env->NewStringUTF(value.c_str());
    env->SetObjectField(obj, env->GetFieldID(cls, name, "Ljava/lang/String;"), text);
    env->DeleteLocalRef(text);
    env->DeleteLocalRef(cls);
}

inline std::string jniGetString(JNIEnv *env, jobject obj, const char *name) {
    jclass cls = env->GetObjectClass(obj);
    auto text = (jstring) env->GetObjectField(obj, env->GetFieldID(cls, name, "Ljava/lang/String;"));
    env->DeleteLocalRef(cls);
    if (text == nullptr) return "";
    const char *chars = env->GetStringUTFChars(text, nullptr);
    std::string value(chars);
    env->ReleaseStringUTFChars(text, chars);
    env->DeleteLocalRef(text);
    return value;
}
