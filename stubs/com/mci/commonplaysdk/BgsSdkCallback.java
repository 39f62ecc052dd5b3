/*
 * Stand-in for the BGS cloud-phone SDK (com.mci.commonplaysdk, vendor, cannot be had): the callbacks
 * through which a session reports.
 */
package com.mci.commonplaysdk;

public abstract class BgsSdkCallback {
    public void onInitSuccess() {
    }

    public void onInitFail(int errCode, String errMsg) {
    }

    public void onPlayInfo(String info) {
    }

    public void onConnectSuccess() {
    }

    public void onConnectFail(int errCode, String errMsg) {
    }

    public void onRenderedFirstFrame(int width, int height) {
    }

    public void onControlVideo(int errCode, int errMsg) {
    }

    public void onTransparentMsgFail(int code, String data, String uuid) {
    }

    public void onDisconnected(int errCode) {
    }

    public void onStopped() {
    }

    public void onScreenRotation(int orientation) {
    }

    public void onTransparentMsg(int code, String data, String uuid) {
    }
}
