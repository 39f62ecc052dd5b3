/*
 * Stand-in for the Haima HMCP SDK's HmcpPlayerListener (vendor SDK, cannot be had): what a cloud-game
 * session reports to its player.
 */
package com.haima.hmcp.listeners;

import com.haima.hmcp.beans.PlayNotification;
import com.haima.hmcp.enums.CloudPlayerKeyboardStatus;
import com.haima.hmcp.enums.ErrorType;
import com.haima.hmcp.enums.NetWorkState;

public interface HmcpPlayerListener {
    void HmcpPlayerStatusCallback(String statusJson);

    void onCloudDeviceStatus(String status);

    void onCloudPlayerKeyboardStatusChanged(CloudPlayerKeyboardStatus status);

    void onNetworkChanged(NetWorkState state);

    void onError(ErrorType errorType, String errorInfo);

    void onExitQueue();

    void onInputDevice(int device, int operationType);

    void onInputMessage(String message);

    void onInterceptIntent(String intentData);

    void onMessage(String message);

    void onMiscResponse(String response);

    void onPermissionNotGranted(String permission);

    void onPlayStatus(int status, long value, String data);

    void onPlayerError(String errorCode, String errorMsg);

    void onSceneChanged(String sceneMessage);

    void onSuccess();

    default void onAccProxyConnectStateChange(int state) {
    }

    default void onPlayNotification(PlayNotification notification) {
    }

    default void onSwitchConnectionCallback(int status, int nextType) {
    }

    default void onUpdateCToken() {
    }
}
