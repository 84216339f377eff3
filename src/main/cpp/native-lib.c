#include <jni.h>

/* The wallpaper server's base URL and the app-data image folder under it, set by pom.xml's
   api.base.url and app.data.image.path. */
#ifndef API_BASE_URL
#define API_BASE_URL "http://127.0.0.1:8089/"
#endif
#ifndef APP_DATA_IMAGE_PATH
#define APP_DATA_IMAGE_PATH "appdata/images/"
#endif

JNIEXPORT jstring JNICALL
Java_beldalor_autowallpaperchanger_sppackage_MyAppClass_stringFromJNIPath(JNIEnv *env, jobject thiz) {
    (void) thiz;
    return (*env)->NewStringUTF(env, API_BASE_URL);
}

JNIEXPORT jstring JNICALL
Java_beldalor_autowallpaperchanger_sppackage_MyAppClass_stringFromJNIAppDataImagePath(JNIEnv *env, jobject thiz) {
    (void) thiz;
    return (*env)->NewStringUTF(env, APP_DATA_IMAGE_PATH);
}
