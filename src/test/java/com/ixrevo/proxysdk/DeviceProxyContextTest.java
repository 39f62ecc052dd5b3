package com.ixrevo.proxysdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.proxy.VirtualDevice;

@RunWith(RobolectricTestRunner.class)
public class DeviceProxyContextTest {

    final List<String> heard = new ArrayList<>();

    @After
    public void tearDown() {
        DeviceProxyContext.destroy();
    }

    CameraProxyManager.CameraCallback camera() {
        return new CameraProxyManager.CameraCallback() {
            @Override
            public void onRequest(int reqCmd, int reqId, int width, int height, int fmt) {
                heard.add("request " + reqCmd + " " + reqId + " " + width + "x" + height);
            }

            @Override
            public void onStart(int streamID, int width, int height, int fmt) {
                heard.add("start " + streamID + " " + width + "x" + height + " " + fmt);
            }

            @Override
            public void onStop(int streamID) {
                heard.add("stop " + streamID);
            }

            @Override
            public void onPause(int streamID) {
            }

            @Override
            public void onResume(int streamID) {
            }
        };
    }

    @Test
    public void theCameraHearsTheDeviceAndTakesVideoFrames() {
        DeviceProxyContext context = DeviceProxyContext.getInstance(RuntimeEnvironment.getApplication());
        CameraProxyManager cameraManager = context.getCameraManager();
        assertTrue(cameraManager.registerCallback(camera()));
        long handle = context.cameraHandle;

        VirtualDevice.raise(handle, 0, 7, 1280, 720, 17);
        VirtualDevice.raise(handle, 3, 9, 640, 480, 17);
        assertEquals(2, cameraManager.getStatus());
        VirDeviceInfo info = cameraManager.getDeviceInfo();
        assertEquals("1280x720@30", info.width + "x" + info.height + "@" + info.frameRate);
        VirtualDevice.raise(handle, 0, 0, 0, 0, 0);
        assertEquals(List.of("start 7 1280x720 17", "request 3 9 640x480", "stop 0"), heard);
        assertEquals(1, cameraManager.getStatus());

        byte[] frame = new byte[1280 * 720 * 3 / 2];
        assertTrue(cameraManager.pushVideoFrameBytes(frame, frame.length, new VideoFrameConfig(1280, 720, 17, 1L)));
        assertFalse("size past the array", cameraManager.pushVideoFrameBytes(frame, frame.length + 1, new VideoFrameConfig(1280, 720, 17, 2L)));
        ByteBuffer direct = ByteBuffer.allocateDirect(100);
        direct.put(new byte[64]);
        assertTrue(cameraManager.pushVideoFrameBuffer(direct, new VideoFrameConfig(8, 8, 35, 3L)));
        assertArrayEquals(new long[]{2, frame.length + 64, 8, 8, 35}, VirtualDevice.received(handle));
    }

    @Test
    public void theMicrophoneTakesAudioAndDestroyReleasesBoth() {
        DeviceProxyContext context = DeviceProxyContext.getInstance(RuntimeEnvironment.getApplication());
        MicrophoneProxyManager microphone = context.getMicrophoneManager();
        MicrophoneProxyManager.MicrophoneCallback callback = new MicrophoneProxyManager.MicrophoneCallback() {
            @Override
            public void onRequest(int reqId) {
                heard.add("request " + reqId);
            }

            @Override
            public void onStart(int streamID, int channels, int samplerate, int fmt) {
                heard.add("start " + streamID + " " + channels + " " + samplerate);
            }

            @Override
            public void onStop(int streamID) {
                heard.add("stop " + streamID);
            }

            @Override
            public void onPause(int streamID) {
            }

            @Override
            public void onResume(int streamID) {
            }
        };
        assertTrue(microphone.registerCallback(callback));
        VirtualDevice.raise(context.microphoneHandle, 5, 4, 2, 48000, 1);
        VirtualDevice.raise(context.microphoneHandle, 0, 2, 2, 48000, 1);
        assertEquals(List.of("request 4", "start 2 2 48000"), heard);
        assertTrue(microphone.pushAudioFrameBytes(new byte[960], 960, new AudioFrameConfig(2, 48000, 1, 0L)));
        assertEquals(48000, VirtualDevice.received(context.microphoneHandle)[3]);
        assertTrue(microphone.unregisterCallback(callback));

        DeviceProxyContext.destroy();
        assertEquals(-1, microphone.getStatus());
        assertNull(context.getCameraManager().getDeviceInfo());
        assertFalse(microphone.pushAudioFrameBytes(new byte[960], 960, new AudioFrameConfig(2, 48000, 1, 0L)));
    }
}
