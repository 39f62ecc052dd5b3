/*
 * Runs one sys_preview_stop request over a WebSocket connection and reports its outcome to an
 * OperatorListener. onOpen sends the request once the handshake completes. onRecMessage parses the
 * reply, reports it and closes the connection, while onClose and onError report failure with code
 * -1. Every callback cancels the Timer and reports only when manager.takeResult(isSendResult)
 * returns true, so that shared BooleanRef decides which callback delivers the result. The Ref
 * holders are shared with whoever built this listener: clientConnect must already hold the
 * connection when callbacks arrive, and onOpen writes the live client into webSocketClient for
 * other holders of that Ref.
 */
package com.vc.videosdk

import com.alibaba.fastjson.JSON
import com.vc.videosdk.custom.OperatorListener
import com.vc.videosdk.interfaces.WebSocketConnectListener
import com.vc.videosdk.message.MessageInfo3
import com.vc.videosdk.utils.RequestIdCreatUtil
import com.vc.videosdk.xlog.XLogUtil
import java.util.Timer
import kotlin.jvm.internal.Ref
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake

class SysPreviewStopConnectListener
//sys_preview_stop
    (private val clientConnect: Ref.ObjectRef<ClientConnect?>, private val webSocketClient: Ref.ObjectRef<WebSocketClient?>,
     private val manager: VcOperateManager,
     private val instanceId: String, private val ip: String, private val requestId: String, private val timeout: Int,
     private val timer: Timer,
     private val isSendResult: Ref.BooleanRef, private val listener: OperatorListener
) : WebSocketConnectListener {

    override fun onClose(code: Int, reason: String, remote: Boolean) {
        XLogUtil.d(manager.TAG + "sysPreviewStop connect onClose code:" + code + ",,,,,reason:" + reason + ",,," +
                        "remote:" + remote + ",,,instanceId:" + instanceId + ",,,ip:" + ip + ",,,requestId:" + requestId)
        //连接关闭，关闭定时器
        timer.cancel()
        // The connection is closed through WebSocketManager only when the holder has one. A null
        // holder skips the close, but the failure is still reported below.
        val mClientConnect = clientConnect.element
        if (mClientConnect != null) {
            WebSocketManager.instance.closeConnect(mClientConnect)
        }

        //判断是否已经发送结果
        if (manager.takeResult(isSendResult)) {
            // A close is reported as code -1 with the reason appended, so reason "bye" yields the
            // message " connect onClose:bye" with empty data.
            listener.operatorResult(
                    requestId,
                    instanceId,
                    -1,
                    " connect onClose:$reason",
                    ""
            )
        }
        // The flag is cleared on every path through this callback, whether or not takeResult let
        // this callback report.
        isSendResult.element = false
    }

    override fun onError(ex: Exception) {
        XLogUtil.e(
                manager.TAG_ERROR + "sysPreviewStop onError Exception:" + ex.message
                        + ",,,,,,instanceId" + instanceId + ",,,,,,ip" + ip + ",,,requestId:" + requestId
        )
        //连接失败，关闭定时器
        timer.cancel()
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
        if (mClientConnect != null) {
            webSocketClient.element = mClientConnect.client
            // The client is re-read from the Ref because element is a mutable field that cannot be
            // smart-cast, which is why the send below needs !!.
            if (webSocketClient.element != null) {

                // The message id is freshly generated from the sys_preview_stop prefix, so the
                // server does not see the caller's requestId, which appears only in logs and
                // listener reports.
                val message =
                    MessageInfo3(RequestIdCreatUtil.creatId("sys_preview_stop"), "sys_preview_stop", timeout)
                WebSocketManager.instance.sendMessage(
                    webSocketClient.element!!,
                    instanceId,
                    ip,
                    JSON.toJSONString(message)
                )
                // The connection stays open for the reply; onRecMessage closes it.
            }
        } else {
            // With no ClientConnect, nothing is sent and nothing is reported, and the timer is not
            // cancelled.
            XLogUtil.e(
                    manager.TAG_ERROR + "sysPreviewStop sendMessage fail,clientConnect==null,,," +
                            "instanceId=" + instanceId + ",,,ip=" + ip + ",,,requestId:" + requestId
            )
        }
    }

    override fun onRecMessage(message: String) {
        XLogUtil.d(manager.TAG + "sysPreviewStop 收到服务端返回 message:$message")
        //收到服务端响应，取消关闭定时器
        timer.cancel()
        // Only the parsed code and message are forwarded below; the data argument is always an
        // empty string for this command.
        val result =
                manager.parseMessage(instanceId, "sys_preview_stop", message)

        //判断是否可以返回结果
        if (manager.takeResult(isSendResult)) {
            listener.operatorResult(
                    requestId,
                    instanceId,
                    result.code,
                    result.message,
                    ""
            )
        }
        isSendResult.element = false
        val mClientConnect = clientConnect.element
        if (mClientConnect != null) {
            WebSocketManager.instance.closeConnect(mClientConnect)
        } //发送消息之后主动断开连接
    }
}
