/*
 * Stand-in for the vendor's native library libsharedbufferclientjni (shared memory with a virtual
 * camera and microphone device, cannot be had). It keeps one buffer per handle (camera or
 * microphone), takes the frames pushed into it, reports the device's status and info, and calls the
 * registered callback when a run raises a device event (stub.proxy.VirtualDevice). Built by the
 * build with the machine's gcc (build/native.sh).
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define STATUS_IDLE 1
#define STATUS_STREAMING 2

typedef struct {
    int type;              /* 1 camera, 2 microphone */
    signed char status;
    int width, height, frameRate;   /* for a microphone: channels, sample rate */
    jobject callback;      /* global ref, or NULL */
    long frames;
    long bytes;
    int lastWidth, lastHeight, lastFormat;
    unsigned char *data;   /* the last frame */
    size_t capacity;
} Buffer;

static Buffer *of(jlong handle) {
    return handle > 0 ? (Buffer *) (intptr_t) handle : NULL;
}

JNIEXPORT jlong JNICALL Java_com_ixrevo_proxysdk_SharedBufferClient_nativeCreateSharedBuffer(JNIEnv *env, jobject self, jint type) {
    if (type != 1 && type != 2) {
        return -1;
    }
    Buffer *b = calloc(1, sizeof(Buffer));
    b->type = type;
    b->status = STATUS_IDLE;
    return (jlong) (intptr_t) b;
}

JNIEXPORT jbyte JNICALL Java_com_ixrevo_proxysdk_SharedBufferClient_nativeGetVirDeviceStatus(JNIEnv *env, jobject self, jlong handle) {
    Buffer *b = of(handle);
    return b ? b->status : -1;
}

JNIEXPORT jobject JNICALL Java_com_ixrevo_proxysdk_SharedBufferClient_nativeGetVirDeviceInfo(JNIEnv *env, jobject self, jlong handle) {
    Buffer *b = of(handle);
    if (!b) {
        return NULL;
    }
    jclass cls = (*env)->FindClass(env, "com/ixrevo/proxysdk/VirDeviceInfo");
    jobject info = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    (*env)->SetIntField(env, info, (*env)->GetFieldID(env, cls, "width", "I"), b->width);
    (*env)->SetIntField(env, info, (*env)->GetFieldID(env, cls, "height", "I"), b->height);
    (*env)->SetIntField(env, info, (*env)->GetFieldID(env, cls, "frameRate", "I"), b->frameRate);
    (*env)->SetByteField(env, info, (*env)->GetFieldID(env, cls, "status", "B"), b->status);
    return info;
}

JNIEXPORT jint JNICALL Java_com_ixrevo_proxysdk_SharedBufferClient_nativeRegisterCallback(JNIEnv *env, jobject self, jlong handle, jobject callback) {
    Buffer *b = of(handle);
    if (!b || !callback) {
        return -1;
    }
    if (b->callback) {
        (*env)->DeleteGlobalRef(env, b->callback);
    }
    b->callback = (*env)->NewGlobalRef(env, callback);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ixrevo_proxysdk_SharedBufferClient_nativeUnregisterCallback(JNIEnv *env, jobject self, jlong handle, jobject callback) {
    Buffer *b = of(handle);
    if (!b || !b->callback || !(*env)->IsSameObject(env, b->callback, callback)) {
        return -1;
    }
    (*env)->DeleteGlobalRef(env, b->callback);
    b->callback = NULL;
    return 0;
}

/* Copies a frame of size bytes into the buffer; the config's fields describe it. */
static jint take(JNIEnv *env, Buffer *b, const void *frame, jlong size, jobject config,
                 const char *first, const char *second) {
    if (!b || !frame || size <= 0 || !config) {
        return -1;
    }
    if ((size_t) size > b->capacity) {
        b->data = realloc(b->data, (size_t) size);
        b->capacity = (size_t) size;
    }
    memcpy(b->data, frame, (size_t) size);
    jclass cls = (*env)->GetObjectClass(env, config);
    b->lastWidth = (*env)->GetIntField(env, config, (*env)->GetFieldID(env, cls, first, "I"));
    b->lastHeight = (*env)->GetIntField(env, config, (*env)->GetFieldID(env, cls, second, "I"));
    b->lastFormat = (*env)->GetIntField(env, config, (*env)->GetFieldID(env, cls, "format", "I"));
    b->frames++;
    b->bytes += size;
    return 0;
}

static jint takeArray(JNIEnv *env, jlong handle, jbyteArray buffer, jlong size, jobject config, const char *a, const char *c) {
    if (!buffer || size > (*env)->GetArrayLength(env, buffer)) {
        return -1;
    }
    jbyte *bytes = (*env)->GetByteArrayElements(env, buffer, NULL);
    jint result = take(env, of(handle), bytes, size, config, a, c);
    (*env)->ReleaseByteArrayElements(env, buffer, bytes, JNI_ABORT);
    return result;
}

static jint takeDirect(JNIEnv *env, jlong handle, jobject buffer, jint size, jobject config, const char *a, const char *c) {
    void *address = buffer ? (*env)->GetDirectBufferAddress(env, buffer) : NULL;
    if (!address || size > (*env)->GetDirectBufferCapacity(env, buffer)) {
        return -1;
    }
    return take(env, of(handle), address, size, config, a, c);
}

JNIEXPORT jint JNICALL Java_com_ixrevo_proxysdk_SharedBufferClient_nativePushAudioFrame(JNIEnv *env, jobject self, jlong handle, jbyteArray buffer, jlong size, jobject config) {
    return takeArray(env, handle, buffer, size, config, "channels", "sampleRate");
}

JNIEXPORT jint JNICALL Java_com_ixrevo_proxysdk_SharedBufferClient_nativePushAudioFrameEx(JNIEnv *env, jobject self, jlong handle, jobject buffer, jint size, jobject config) {
    return takeDirect(env, handle, buffer, size, config, "channels", "sampleRate");
}

JNIEXPORT jint JNICALL Java_com_ixrevo_proxysdk_SharedBufferClient_nativePushVideoFrame(JNIEnv *env, jobject self, jlong handle, jbyteArray buffer, jlong size, jobject config) {
    return takeArray(env, handle, buffer, size, config, "width", "height");
}

JNIEXPORT jint JNICALL Java_com_ixrevo_proxysdk_SharedBufferClient_nativePushVideoFrameEx(JNIEnv *env, jobject self, jlong handle, jobject buffer, jint size, jobject config) {
    return takeDirect(env, handle, buffer, size, config, "width", "height");
}

JNIEXPORT jint JNICALL Java_com_ixrevo_proxysdk_SharedBufferClient_nativeReleaseSharedBuffer(JNIEnv *env, jobject self, jlong handle) {
    Buffer *b = of(handle);
    if (!b) {
        return -1;
    }
    if (b->callback) {
        (*env)->DeleteGlobalRef(env, b->callback);
    }
    free(b->data);
    free(b);
    return 0;
}

/* ----- the virtual device, played by a run (stub.proxy.VirtualDevice) ----- */

JNIEXPORT void JNICALL Java_stub_proxy_VirtualDevice_raise(JNIEnv *env, jclass cls, jlong handle, jint type, jint a1, jint a2, jint a3, jint a4) {
    Buffer *b = of(handle);
    if (!b) {
        return;
    }
    if (type == 0 && a1 > 0) {
        b->status = STATUS_STREAMING;
        b->width = a2;
        b->height = a3;
        b->frameRate = b->type == 1 ? 30 : 0;
    } else if (type == 0) {
        b->status = STATUS_IDLE;
    }
    if (b->callback) {
        jclass cb = (*env)->GetObjectClass(env, b->callback);
        (*env)->CallVoidMethod(env, b->callback, (*env)->GetMethodID(env, cb, "onEvent", "(IIIII)V"), type, a1, a2, a3, a4);
    }
}

JNIEXPORT jlongArray JNICALL Java_stub_proxy_VirtualDevice_received(JNIEnv *env, jclass cls, jlong handle) {
    Buffer *b = of(handle);
    jlongArray out = (*env)->NewLongArray(env, 5);
    if (b) {
        jlong values[5] = {b->frames, b->bytes, b->lastWidth, b->lastHeight, b->lastFormat};
        (*env)->SetLongArrayRegion(env, out, 0, 5, values);
    }
    return out;
}
