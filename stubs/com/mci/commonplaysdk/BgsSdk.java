/*
 * Stand-in for the BGS cloud-phone SDK (com.mci.commonplaysdk.BgsSdk, vendor renderer and device link,
 * cannot be had). It lets RedFingerSdk run: initPhone and startPhone report on the main thread what a
 * session reports (init, connect, a first frame of FRAME_WIDTH x FRAME_HEIGHT), the messages and keys
 * sent to the cloud phone are kept in sent / keys, and a run plays the cloud side through current():
 * a message, play info, a rotation, a disconnect.
 */
package com.mci.commonplaysdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BgsSdk {

    public static int FRAME_WIDTH = 720;
    public static int FRAME_HEIGHT = 1280;

    private static BgsSdk current;

    private final Handler main = new Handler(Looper.getMainLooper());
    private BgsSdkCallback callback;
    private String uuid;
    private boolean playing;
    private boolean paused;
    /** Transparent messages sent to the cloud phone: type, data, target. */
    public final List<Object[]> sent = new ArrayList<>();
    /** Key events sent to the cloud phone: action, key code. */
    public final List<int[]> keys = new ArrayList<>();

    public BgsSdk(Activity activity) {
        current = this;
    }

    public static BgsSdk current() {
        return current;
    }

    /** There is no native library to load here, so loading succeeds at once. */
    public static void preLoad(Context context, HashMap<String, Object> params) {
        Object listener = params.get("preLoadListener");
        if (listener instanceof PreLoadListener) {
            ((PreLoadListener) listener).onPreLoad(0, "loaded");
        }
    }

    public void initPhone(HashMap<String, Object> params) {
        callback = (BgsSdkCallback) params.get("sdkCallback");
        uuid = (String) params.get("uuid");
        final BgsSdkCallback cb = callback;
        if (params.get("sdkView") == null) {
            main.post(() -> cb.onInitFail(-1, "no sdkView"));
        } else if (TextUtils.isEmpty(uuid)) {
            main.post(() -> cb.onInitFail(-1, "no uuid"));
        } else {
            main.post(cb::onInitSuccess);
        }
    }

    /** An empty start parameter cannot reach a phone: the connect fails. */
    public void startPhone(String startParams) {
        final BgsSdkCallback cb = callback;
        if (TextUtils.isEmpty(startParams)) {
            main.post(() -> cb.onConnectFail(-2, "no start parameters"));
            return;
        }
        playing = true;
        main.post(() -> {
            cb.onConnectSuccess();
            cb.onRenderedFirstFrame(FRAME_WIDTH, FRAME_HEIGHT);
        });
    }

    public void sendKeyEvent(int action, int keyCode) {
        keys.add(new int[]{action, keyCode});
    }

    public void sendTransparentMsgReq(int type, String data, String target) {
        sent.add(new Object[]{type, data, target});
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stopPhone() {
        if (playing) {
            playing = false;
            final BgsSdkCallback cb = callback;
            main.post(cb::onStopped);
        }
    }

    // ----- the cloud side, played by a run -----

    public void deliverMessage(int type, String data) {
        callback.onTransparentMsg(type, data, uuid);
    }

    public void reportPlayInfo(String info) {
        callback.onPlayInfo(info);
    }

    public void rotate(int orientation) {
        callback.onScreenRotation(orientation);
    }

    public void disconnect(int code) {
        playing = false;
        callback.onDisconnected(code);
    }
}
