/*
 * Defines the microphone side of the proxy SDK. A caller registers a MicrophoneCallback for stream
 * start, stop and request events. It then pushes audio frames, as a ByteBuffer or as a byte array
 * with a size, each with an AudioFrameConfig.
 */
package com.ixrevo.proxysdk;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

public interface MicrophoneProxyManager extends ProxyInterface{
    public interface MicrophoneCallback{
        /**
         * Gets only the request id; DeviceProxyContext drops the request command and the other
         * event arguments.
         */
        void onRequest(int reqId);
        void onStart(int streamID, int channels, int samplerate, int fmt);
        void onStop(int streamID);
        void onPause(int streamID);
        void onResume(int streamID);
    }

    VirDeviceInfo getDeviceInfo();
    byte getStatus();
    boolean registerCallback(MicrophoneCallback callback);
    boolean unregisterCallback(MicrophoneCallback callback);

    boolean pushAudioFrameBuffer(@NonNull ByteBuffer buffer, @NonNull AudioFrameConfig config);
    boolean pushAudioFrameBytes(@NonNull byte[] buffer, int size, @NonNull AudioFrameConfig config);
}
