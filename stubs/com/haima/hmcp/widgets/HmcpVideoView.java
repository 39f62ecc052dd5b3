/*
 * Stand-in for the Haima HMCP SDK's HmcpVideoView (the vendor's cloud-game renderer and its session,
 * cannot be had). It lets HmcpActivity run: play() reports on the main thread, after it returns, what
 * a session reports (status 2 playing, the "play" scene, status 102 the first frame); the messages
 * sent to the cloud game are kept in sent; and a run plays the SDK through current(): a status with
 * its data, a message, a scene, a latency.
 */
package com.haima.hmcp.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.haima.hmcp.beans.ResolutionInfo;
import com.haima.hmcp.beans.UserInfo;
import com.haima.hmcp.enums.MessageType;
import com.haima.hmcp.listeners.HmcpPlayerListener;
import com.haima.hmcp.listeners.OnSendMessageListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HmcpVideoView extends FrameLayout {

    /** The latency of the stream. */
    public static class LatencyInfo {
        private final int netDelay;

        LatencyInfo(int netDelay) {
            this.netDelay = netDelay;
        }

        public int getNetDelay() {
            return netDelay;
        }
    }

    private static HmcpVideoView current;
    private static int sessions;

    private final Handler main = new Handler(Looper.getMainLooper());
    private HmcpPlayerListener listener;
    private UserInfo userInfo;
    private String configInfo;
    private Bundle playBundle;
    private String lifecycle = "";
    private int netDelay = 30;
    private boolean queued;
    private String cloudId = "";
    /** Messages sent to the cloud game. */
    public final List<String> sent = new ArrayList<>();

    public HmcpVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        current = this;
    }

    public static HmcpVideoView current() {
        return current;
    }

    public void setHmcpPlayerListener(HmcpPlayerListener listener) {
        this.listener = listener;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setConfigInfo(String configInfo) {
        this.configInfo = configInfo;
    }

    public String getConfigInfo() {
        return configInfo;
    }

    public Bundle getPlayBundle() {
        return playBundle;
    }

    /** Without a user there is no session: the SDK reports an error status. */
    public void play(Bundle bundle) {
        playBundle = bundle;
        play();
    }

    public void play() {
        if (userInfo == null || userInfo.userId == null || userInfo.userId.isEmpty()) {
            main.post(() -> status(29, "{\"errorMessage\":\"no user\"}"));
            return;
        }
        cloudId = "cloud-" + (++sessions);
        main.post(() -> {
            status(2, "{}");
            scene("play", "{\"cur_rate\":\"3000\"}");
            status(102, "{}");
        });
    }

    public String getCloudId() {
        return cloudId;
    }

    public void entryQueue() {
        queued = true;
    }

    public void exitQueue() {
        queued = false;
    }

    public boolean isQueued() {
        return queued;
    }

    public void sendMessage(String message, MessageType type, OnSendMessageListener result) {
        sent.add(type + " " + message);
        if (result != null) {
            result.result(true, message);
        }
    }

    public void onSwitchResolution(int level, ResolutionInfo info, int rate) {
        main.post(() -> scene("cred", "{\"cur_id\":\"" + info.id + "\",\"result\":1}"));
    }

    public LatencyInfo getClockDiffVideoLatencyInfo() {
        return new LatencyInfo(netDelay);
    }

    public String getLifecycle() {
        return lifecycle;
    }

    public void onStart() {
        lifecycle += "start ";
    }

    public void onResume() {
        lifecycle += "resume ";
    }

    public void onPause() {
        lifecycle += "pause ";
    }

    public void onRestart(int delay) {
        lifecycle += "restart ";
    }

    public void onStop() {
        lifecycle += "stop ";
    }

    public void onDestroy() {
        lifecycle += "destroy ";
    }

    // ----- the SDK, played by a run -----

    public void setNetDelay(int netDelay) {
        this.netDelay = netDelay;
    }

    public void status(int status, String data) {
        try {
            listener.HmcpPlayerStatusCallback(new JSONObject().put("status", status).put("data", data).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void message(String json) {
        listener.onMessage(json);
    }

    public void scene(String sceneId, String extraInfo) {
        try {
            listener.onSceneChanged(new JSONObject().put("sceneId", sceneId).put("extraInfo", extraInfo).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
