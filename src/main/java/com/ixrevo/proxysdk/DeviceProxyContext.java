/*
 * Bridges app code to two native shared buffers, one for a camera and one for a microphone,
 * through a single SharedBufferClient. The constructor creates both buffers and keeps their
 * handles in fields. It then builds one manager per device as an inner class, so every manager
 * call reads the current client and handle from this context. Callbacks a caller registers are
 * wrapped in adapters that turn the one native onEvent method into start, stop and request calls.
 * getInstance and destroy manage a single shared context. release, or finalize, frees the native
 * buffers.
 */
package com.ixrevo.proxysdk;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class DeviceProxyContext {
    /**
     * Kinds passed to nativeCreateSharedBuffer; 1 and 2 equal
     * SharedBufferClient.BUFFER_TYPE_CAMERA and BUFFER_TYPE_MICROPHONE.
     */
    public static final int KIND_NONE = 0;
    public static final int KIND_CAMERA = 1;
    public static final int KIND_MICROPHONE = 2;
    public SharedBufferClient sharedBufferClient = null;
    /**
     * Handles start at -1 and go back to -1 after release. Every method here treats a handle of
     * zero or below as absent and skips the native call.
     */
    public long cameraHandle = -1;
    public long microphoneHandle = -1;
    public CameraProxyManager cameraManager = null;
    public MicrophoneProxyManager microphoneManager = null;
    public final static String TAG = "DeviceProxyContext";

    /**
     * volatile lets the double-checked locking in getInstance hand a fully built context to other
     * threads.
     */
    public volatile static DeviceProxyContext instance = null;


    /**
     * Creates the camera buffer, then the microphone buffer, then the two managers, which read
     * these fields at each call.
     */
    public DeviceProxyContext() {
        sharedBufferClient = new SharedBufferClient();
        cameraHandle = sharedBufferClient.nativeCreateSharedBuffer(KIND_CAMERA);
        microphoneHandle = sharedBufferClient.nativeCreateSharedBuffer(KIND_MICROPHONE);
        cameraManager = new CameraProxyManagerImpl();
        microphoneManager = new MicrophoneProxyManagerImpl();
    }

    /**
     * The unlocked null test keeps later calls lock-free. The second test inside the lock stops
     * two threads that both saw null from building two contexts and a second pair of native
     * buffers.
     */
    public static DeviceProxyContext getInstance(Context context) {
        if (null == instance) {
            synchronized (DeviceProxyContext.class) {
                if (null == instance) {
                    instance = new DeviceProxyContext();
                }
            }
        }
        return instance;
    }

    /**
     * After this, getInstance builds a fresh context with new handles. Managers taken from the old
     * context keep its -1 handles, so their calls return false, null or -1.
     */
    public static void destroy() {
        if (null != instance) {
            synchronized (DeviceProxyContext.class) {
                if (null != instance) {
                    instance.release();
                    instance = null;
                }
            }
        }
    }

    public CameraProxyManager getCameraManager() {
        return this.cameraManager;
    }

    public MicrophoneProxyManager getMicrophoneManager() {
        return this.microphoneManager;
    }

    /**
     * Frees the same buffers as release. Because release sets each handle to -1, a context that
     * was already released frees nothing here.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        Log.i(TAG, "finalize DeviceProxyContext, mCameraHandle=" + cameraHandle+", mMicroPhoneHandle="+microphoneHandle);

        if (cameraHandle > 0) {
            sharedBufferClient.nativeReleaseSharedBuffer(cameraHandle);
            cameraHandle = -1;
        }

        if (microphoneHandle > 0) {
            sharedBufferClient.nativeReleaseSharedBuffer(microphoneHandle);
            microphoneHandle = -1;
        }
    }

    /**
     * Can run more than once: the first call frees each buffer and sets its handle to -1, so later
     * calls find no handle above zero.
     */
    public final void release() {
        if (cameraHandle > 0) {
            sharedBufferClient.nativeReleaseSharedBuffer(cameraHandle);
            cameraHandle = -1;
        }

        if (microphoneHandle > 0) {
            sharedBufferClient.nativeReleaseSharedBuffer(microphoneHandle);
            microphoneHandle = -1;
        }
    }

    /**
     * Example: onEvent(0, 3, 1280, 720, f) calls onStart(3, 1280, 720, f), and onEvent(0, 0, ...)
     * calls onStop(0). onEvent(5, 9, 640, 480, f) calls onRequest(5, 9, 640, 480, f). onPause and
     * onResume are never called from here.
     */
    public class  CameraCallbackImpl implements SharedBufferClient.IxreVoCallback {
        public CameraProxyManager.CameraCallback callback;
        public CameraCallbackImpl(CameraProxyManager.CameraCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onEvent(int nType, int arg1, int arg2, int arg3, int arg4) {
            if( null != this.callback ) {
                if( nType == 0) {
                    // arg1 > 0: streamId, arg2: width, arg3: height, arg4: fmt
                    if( arg1 > 0 ) {
                        this.callback.onStart(arg1, arg2, arg3, arg4);
                    } else {
                        // arg1 is passed as it is, so the streamID given to onStop is zero or
                        // negative, not the id that onStart received.
                        this.callback.onStop(arg1);
                    }
                } else {
                    // nType: reqCmd, arg1: reqId, arg2: width, arg3: height, arg4: fmt
                    this.callback.onRequest(nType, arg1, arg2, arg3, arg4);
                }
            }
        }
    }

    /**
     * For a request, only arg1 reaches the callback; nType and arg2 to arg4 are dropped.
     */
    public class MicrophoneCallbackImpl implements SharedBufferClient.IxreVoCallback {
        public MicrophoneProxyManager.MicrophoneCallback callback;
        public MicrophoneCallbackImpl(MicrophoneProxyManager.MicrophoneCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onEvent(int nType, int arg1, int arg2, int arg3, int arg4) {
            // As for the camera, nType 0 is a stream state change and any other nType a request.
            // onPause and onResume are never called from this class.
            if( null != this.callback ) {
                if( nType == 0) {
                    // arg1 > 0: streamId, arg2: channelCount, arg3: samplerate, arg4: fmt
                    if( arg1 > 0 ) {
                        this.callback.onStart(arg1, arg2, arg3, arg4);
                    } else {
                        this.callback.onStop(arg1);
                    }
                } else {
                    // nType: reqCmd, arg1: reqId
                    this.callback.onRequest(arg1);
                }
            }
        }
    }

    public class CameraProxyManagerImpl implements CameraProxyManager{
        /**
         * Holds the adapter last handed to native code. unregisterCallback and finalize send this
         * object, so only the adapter from the latest registerCallback can be removed later.
         */
        public  SharedBufferClient.IxreVoCallback nativeCallback = null;
        @Override
        public VirDeviceInfo getDeviceInfo() {
            if( null == sharedBufferClient || cameraHandle <= 0 ) return null;
            return sharedBufferClient.nativeGetVirDeviceInfo(cameraHandle);
        }

        @Override
        public boolean registerCallback(CameraCallback callback) {
            if( null == sharedBufferClient ) {
                Log.e(DeviceProxyContext.TAG, "error, mSharedBufferClient: "+sharedBufferClient+", mCameraHandle: "+cameraHandle);
                return false;
            }
            // A new adapter wraps callback on every call. If callback is null, the adapter ignores
            // all events.
            this.nativeCallback = new DeviceProxyContext.CameraCallbackImpl(callback);
            Log.d(DeviceProxyContext.TAG, "cam registerCallback: "+this.nativeCallback.toString());
            // Only a native result of 0 counts as success; the same rule holds for every native
            // call in both managers.
            return sharedBufferClient.nativeRegisterCallback(cameraHandle, this.nativeCallback)==0;
        }

        @Override
        public boolean unregisterCallback(CameraCallback callback) {
            if( null == sharedBufferClient || cameraHandle  <= 0 )  return false;
            // The argument is not consulted: the stored adapter is what gets unregistered. The
            // field is cleared whatever the native result.
            boolean ret = sharedBufferClient.nativeUnregisterCallback(cameraHandle, this.nativeCallback)==0;
            this.nativeCallback = null;
            return ret;
        }

        @Override
        public boolean pushVideoFrameBuffer(@NonNull ByteBuffer buffer, @NonNull VideoFrameConfig config) {
            // The caller must leave the position at the end of the written frame. flip moves the
            // limit there and the position to 0, so size is the frame length. Example: after 4096
            // written bytes, limit 4096, position 0, size 4096. Pushing again without refilling
            // flips again and sends size 0. The cast calls Buffer.flip, which every runtime has.
            // If the guard fails, the buffer is left unchanged.
            if( null == sharedBufferClient || cameraHandle <= 0 )  return false;
            ((Buffer) buffer).flip();
            return sharedBufferClient.nativePushVideoFrameEx(cameraHandle, buffer, buffer.limit() - buffer.position(), config)==0;
        }

        @Override
        public boolean pushVideoFrameBytes(@NonNull byte[] buffer, int size, @NonNull VideoFrameConfig config) {
            // The && chain stops before the native call when the client or handle is missing. size
            // is widened to the native long parameter.
            return null != sharedBufferClient && cameraHandle > 0 && sharedBufferClient.nativePushVideoFrame(cameraHandle, buffer, size, config)==0;
        }

        @Override
        public byte getStatus() {
            // -1 as a byte means the handle is gone; every other value comes from native code.
            if( null == sharedBufferClient || cameraHandle <= 0 ) return -1;
            return sharedBufferClient.nativeGetVirDeviceStatus(cameraHandle);
        }

        /**
         * On collection, unregisters an adapter that was never unregistered, if the camera handle
         * is still live.
         */
        @Override
        public void finalize() {
            if( null != this.nativeCallback && cameraHandle > 0 )
                sharedBufferClient.nativeUnregisterCallback(cameraHandle, this.nativeCallback);
        }
    }


    /**
     * Mirrors CameraProxyManagerImpl on microphoneHandle, with the same rules for the stored
     * adapter, the flip before a ByteBuffer push, the -1 status and native result 0 meaning
     * success.
     */
    public class MicrophoneProxyManagerImpl implements MicrophoneProxyManager{
        public  SharedBufferClient.IxreVoCallback nativeCallback = null;
        @Override
        public VirDeviceInfo getDeviceInfo() {
            if( null == sharedBufferClient || microphoneHandle <= 0 ) return null;
            return sharedBufferClient.nativeGetVirDeviceInfo(microphoneHandle);
        }

        @Override
        public boolean registerCallback(MicrophoneCallback callback) {
            if( null == sharedBufferClient ) {
                Log.e(DeviceProxyContext.TAG, "error, mSharedBufferClient: "+sharedBufferClient+", mMicroPhoneHandle: "+microphoneHandle);
                return false;
            }
            this.nativeCallback = new DeviceProxyContext.MicrophoneCallbackImpl(callback);
            Log.d(DeviceProxyContext.TAG, "mic registerCallback: "+this.nativeCallback.toString());
            return sharedBufferClient.nativeRegisterCallback(microphoneHandle, this.nativeCallback)==0;
        }

        @Override
        public boolean unregisterCallback(MicrophoneCallback callback) {
            if( null == sharedBufferClient || microphoneHandle  <= 0 )  return false;
            boolean ret = sharedBufferClient.nativeUnregisterCallback(microphoneHandle, this.nativeCallback)==0;
            this.nativeCallback = null;
            return ret;
        }

        @Override
        public boolean pushAudioFrameBuffer(@NonNull ByteBuffer buffer, @NonNull AudioFrameConfig config) {
            if( null == sharedBufferClient || microphoneHandle <= 0 )  return false;
            ((Buffer) buffer).flip();
            return sharedBufferClient.nativePushAudioFrameEx(microphoneHandle, buffer, buffer.limit() - buffer.position(), config)==0;
        }

        @Override
        public boolean pushAudioFrameBytes(@NonNull byte[] buffer, int size, @NonNull AudioFrameConfig config) {
            return null != sharedBufferClient && microphoneHandle > 0 && sharedBufferClient.nativePushAudioFrame(microphoneHandle, buffer, size, config)==0;
        }

        @Override
        public byte getStatus() {
            if( null == sharedBufferClient || microphoneHandle <= 0 ) return -1;
            return sharedBufferClient.nativeGetVirDeviceStatus(microphoneHandle);
        }

        @Override
        public void finalize() {
            if( null != this.nativeCallback && microphoneHandle > 0 )
                sharedBufferClient.nativeUnregisterCallback(microphoneHandle, this.nativeCallback);
        }
    }
}
