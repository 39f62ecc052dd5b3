/*
 * Defines the camera side of the proxy SDK. A caller registers a CameraCallback to hear stream
 * start, stop and request events. It then pushes video frames, either as a ByteBuffer or as a byte
 * array with a size, each with a VideoFrameConfig.
 */
package com.ixrevo.proxysdk;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

public interface CameraProxyManager extends ProxyInterface{
    public interface CameraCallback{
        /**
         * DeviceProxyContext sends the request command, the request id and the requested width,
         * height and format here. onPause and onResume are not called from there.
         */
        void onRequest(int reqCmd,int reqId, int width, int height, int fmt);
        void onStart(int streamID, int width, int height, int fmt);
        void onStop(int streamID);
        void onPause(int streamID);
        void onResume(int streamID);
    }
    byte getStatus();
    VirDeviceInfo getDeviceInfo();
    boolean registerCallback(CameraCallback callback);
    boolean unregisterCallback(CameraCallback callback);
    boolean pushVideoFrameBuffer(@NonNull ByteBuffer buffer, @NonNull VideoFrameConfig config);
    boolean pushVideoFrameBytes(@NonNull byte[] buffer, int size, @NonNull VideoFrameConfig config);
}
