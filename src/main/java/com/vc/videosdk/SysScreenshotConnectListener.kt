/*
 * Sends one sys_screenshot request with a quality value and a disable switch over a WebSocket
 * connection and passes the server's answer, including its data, to an OperatorListener. onOpen
 * sends the request once the handshake completes. onRecMessage cancels the timer, parses the
 * reply, closes the connection and then reports. onClose and onError report failure with code -1
 * and empty data. Every report depends on manager.takeResult(isSendResult), and every one of these
 * callbacks resets that shared flag to false afterwards. The caller must set clientConnect before
 * callbacks arrive, and onOpen publishes the connection's client through the webSocketClient Ref.
 */
package com.vc.videosdk

import com.alibaba.fastjson.JSON
import com.vc.videosdk.bean.ReqScreenShot
import com.vc.videosdk.custom.OperatorListener
import com.vc.videosdk.interfaces.WebSocketConnectListener
import com.vc.videosdk.message.MessageInfo
import com.vc.videosdk.xlog.XLogUtil
import java.util.Timer
import kotlin.jvm.internal.Ref
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake

class SysScreenshotConnectListener(
    private val clientConnect: Ref.ObjectRef<ClientConnect?>,
    private val webSocketClient: Ref.ObjectRef<WebSocketClient?>,
    private val manager: VcOperateManager,
    private val instanceId: String,
    private val ip: String,
    private val requestId: String,
    private val quality: Int,
    private val disable: Boolean,
    private val timeout: Int,
    private val timer: Timer,
    private val isSendResult: Ref.BooleanRef,
    private val listener: OperatorListener
) : WebSocketConnectListener {

    override fun onClose(code: Int, reason: String, remote: Boolean) {
        XLogUtil.d(
                manager.TAG + "sysScreenshot connect onClose code:" + code + ",,,,,reason:" + reason + ",,," +
                        "remote:" + remote + ",,,instanceId:" + instanceId + ",,,ip:" + ip + ",,,requestId:" + requestId
        )
        //连接关闭，关闭定时器
        timer.cancel()
        // A ClientConnect that is still null means there is nothing to close. The failure report
        // below still runs.
        val mClientConnect = clientConnect.element
        if (mClientConnect != null) {

            WebSocketManager.instance.closeConnect(mClientConnect)
        }

        //判断是否已经发送结果
        if (manager.takeResult(isSendResult)) {
            // The close reason is appended after a leading space, so reason "gone" is reported as
            // " connect onClose:gone" with code -1.
            listener.operatorResult(
                requestId,
                instanceId,
                -1,
                " connect onClose:$reason",
                ""
            )
        }
        isSendResult.element = false
    }

    override fun onError(ex: Exception) {
        XLogUtil.e(
                manager.TAG_ERROR + "sysScreenshot onError Exception:" + ex.message + ",,,,,," +
                        "instanceId" + instanceId + ",,,,,,ip" + ip + ",,,requestId:" + requestId
        )
        //连接失败，关闭定时器
        timer.cancel()
        // The same close-then-report order as onClose applies here, with the exception message in
        // place of the close reason.
        val mClientConnect = clientConnect.element
        if (mClientConnect != null) {

            WebSocketManager.instance.closeConnect(mClientConnect)
        }

        //判断是否已经发送结果
        if (manager.takeResult(isSendResult)) {
            listener.operatorResult(
                requestId,
                instanceId,
                -1,
                "connect onError:" + ex.message,
                ""
            )
        }
        isSendResult.element = false
    }

    override fun onOpen(handshakedata: ServerHandshake) {
        val mClientConnect = clientConnect.element
        // If the holder is empty, nothing is sent and the else branch only logs. No result is
        // reported and the timer is not cancelled.
        if (mClientConnect != null) {
            webSocketClient.element = mClientConnect.client
            // A re-read of the mutable Ref element cannot be smart-cast, so this check is what the
            // !! in the send call relies on.
            if (webSocketClient.element != null) {

                // Quality and disable are placed into ReqScreenShot unchanged. No range check on
                // quality is made here.
                val reqScreenShot = ReqScreenShot(quality, disable)
                // The caller's requestId is used as the message id, together with the timeout
                // value it was given.
                val messageInfo =
                    MessageInfo(
                        requestId,
                        "sys_screenshot",
                        reqScreenShot,
                        timeout
                    )
                WebSocketManager.instance.sendMessage(
                    webSocketClient.element!!,
                    instanceId,
                    ip,
                    JSON.toJSONString(messageInfo)
                )
            }
        } else {
            XLogUtil.e(
                    manager.TAG_ERROR + "sysScreenshot sendMessage fail,clientConnect==null,,," +
                            "instanceId=" + instanceId + ",,,ip=" + ip + ",,,requestId:" + requestId
            )
        }
    }

    override fun onRecMessage(message: String) {
        XLogUtil.d(manager.TAG + "sysScreenshot 收到服务端返回 message:$message")
        //收到服务端响应，取消关闭定时器
        timer.cancel()
        // parseMessage yields the code, message and data that are forwarded below. The connection
        // is closed before the listener is called.
        val result =
                manager.parseMessage(instanceId, "sys_screenshot", message)


        val mClientConnect = clientConnect.element
        if (mClientConnect != null) {
            WebSocketManager.instance.closeConnect(mClientConnect)
        } //发送消息之后主动断开连接

        //判断是否可以返回结果
        if (manager.takeResult(isSendResult)) {
            // Unlike the other reports in these listeners, this one forwards result.data instead
            // of an empty string.
            listener.operatorResult(
                requestId,
                instanceId,
                result.code,
                result.message,
                result.data
            )
        }
        isSendResult.element = false
    }
}
