/*
 * Binds Java to the native shared-buffer library. The static block loads that library when the
 * class initializes, before any native method can run. A handle from nativeCreateSharedBuffer is
 * passed to every other native method, until nativeReleaseSharedBuffer frees it. Native code
 * reports events back through IxreVoCallback.onEvent.
 */
package com.ixrevo.proxysdk;

import java.nio.ByteBuffer;

public class SharedBufferClient {
    /**
     * Values for nativeCreateSharedBuffer; camera and microphone match DeviceProxyContext's kinds.
     */
    public static final int BUFFER_TYPE_CAMERA                  = 1;
    public static final int BUFFER_TYPE_MICROPHONE              = 2;
    public static final int BUFFER_TYPE_THIRD                   = 3;

    /**
     * A single five-int event method carries every event; the managers' adapters decode nType and
     * the args.
     */
    public static interface IxreVoCallback {
        public void onEvent(int nType, int arg1, int arg2, int arg3, int arg4);
    }

    static {
        System.loadLibrary("sharedbufferclientjni");
    }

    public native long nativeCreateSharedBuffer(int type);
    public native byte nativeGetVirDeviceStatus(long handle);
    public native VirDeviceInfo nativeGetVirDeviceInfo(long handle);
    public native int nativeRegisterCallback(long handle, IxreVoCallback callback);
    public native int nativeUnregisterCallback(long handle, IxreVoCallback callback);
    public native int nativePushAudioFrame(long handle, byte[] buffer, long size, AudioFrameConfig config);
    public native int nativePushAudioFrameEx(long handle, ByteBuffer buffer, int size, AudioFrameConfig config);
    public native int nativePushVideoFrame(long handle, byte[] buffer, long size, VideoFrameConfig config);
    public native int nativePushVideoFrameEx(long handle, ByteBuffer buffer, int size, VideoFrameConfig config);
    public native int nativeReleaseSharedBuffer(long handle);
}
