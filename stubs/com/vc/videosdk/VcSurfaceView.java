/*
 * Stand-in for the PaaS SDK's stream view com.vc.videosdk.VcSurfaceView (a WebRTC renderer and its
 * signalling, cannot be had). It lets PaasSdk run: startConnect reports on the main thread what a
 * stream reports (ICE connected, the frame size, the first frame), the keys sent are kept in keys,
 * and a run plays the stream through current(): stream info, a frame size, an auth result,
 * disconnects and reconnects.
 */
package com.vc.videosdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.vc.videosdk.enums.KeyType;
import com.vc.videosdk.enums.KeyboardType;
import com.vc.videosdk.enums.VideoQuality;
import com.vc.videosdk.interfaces.VcStreamListener;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import org.webrtc.SurfaceViewRenderer;

public class VcSurfaceView extends FrameLayout {

    private static VcSurfaceView current;

    private final Handler main = new Handler(Looper.getMainLooper());
    private VcStreamListener listener;
    private String iceServer;
    private String roomId;
    private int width;
    private int height;
    private boolean connected;
    private boolean paused;
    private boolean released;
    private KeyboardType keyboardType;
    /** Keys sent to the cloud phone. */
    public final List<KeyType> keys = new ArrayList<>();

    public VcSurfaceView(Context context, Function3<Object, Object, Object, Unit> logCallback) {
        super(context);
        current = this;
    }

    public static VcSurfaceView current() {
        return current;
    }

    public void setAutoRotaActivity(Activity activity) {
    }

    public void setVcStreamListener(VcStreamListener listener) {
        this.listener = listener;
    }

    public void setKeyboardType(KeyboardType type) {
        keyboardType = type;
    }

    public KeyboardType getKeyboardType() {
        return keyboardType;
    }

    public void setIceServer(String iceServer) {
        this.iceServer = iceServer;
    }

    public String getIceServer() {
        return iceServer;
    }

    /** Without an address or a room there is no one to connect to: the stream is disconnected. */
    public void startConnect(String address, String token, String codec, int frameRate, int width, int height,
                             String sessionId, SurfaceViewRenderer renderer, String username, String roomId,
                             String secret, VideoQuality quality) {
        this.roomId = roomId;
        this.width = width;
        this.height = height;
        final VcStreamListener l = listener;
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(roomId)) {
            main.post(() -> l.onDisConnected(String.valueOf(roomId)));
            return;
        }
        connected = true;
        main.post(() -> {
            l.onChannelConnect();
            l.onIceConnected(roomId);
            l.onFrameResolutionChanged(width, height, 0);
            l.onFirstFrameRendered();
        });
    }

    public void pauseStream() {
        paused = true;
    }

    public void restoreStream() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isReleased() {
        return released;
    }

    public void stopConnect() {
        connected = false;
    }

    public void release() {
        released = true;
    }

    public void sendKeyEvent(KeyType key) {
        keys.add(key);
    }

    // ----- the stream, played by a run -----

    public void reportStreamInfo(float delay, String packetLossRate) {
        listener.streamInfo(width, height, "30", delay, 0, packetLossRate, "0");
    }

    public void reportFrameSize(int frameWidth, int frameHeight) {
        listener.onFrameResolutionChanged(frameWidth, frameHeight, 0);
    }

    public void reportAuthResult(int code, String description) {
        listener.onAuthResult(roomId, code, description);
    }

    public void abnormalDisconnect() {
        listener.onAbnormalDisconnected();
    }

    public void reconnect(boolean success) {
        if (success) {
            listener.reconnectSuccess();
        } else {
            listener.reconnectFail();
        }
    }

    public void disconnect() {
        connected = false;
        listener.onDisConnected(roomId);
    }
}
