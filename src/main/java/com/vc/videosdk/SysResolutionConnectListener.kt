/*
 * Sends one sys_resolution request carrying a width and height over a WebSocket connection and
 * reports the server's answer to an OperatorListener. Once the handshake completes, onOpen builds
 * the request under the caller's requestId. onRecMessage cancels the timer, parses the reply,
 * closes the connection and only then reports. onClose and onError report failure with code -1.
 * Each report is gated by manager.takeResult on the shared isSendResult flag, and each of these
 * three callbacks clears that flag afterwards. clientConnect must be filled in before the
 * handshake, because onOpen reads the client from it and stores it into webSocketClient for other
 * holders of that Ref.
 */
package com.vc.videosdk

import com.alibaba.fastjson.JSON
import com.vc.videosdk.bean.ReqSysResolution
import com.vc.videosdk.custom.OperatorListener
import com.vc.videosdk.interfaces.WebSocketConnectListener
import com.vc.videosdk.message.MessageInfo
import com.vc.videosdk.xlog.XLogUtil
import java.util.Timer
import kotlin.jvm.internal.Ref
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake

class SysResolutionConnectListener
//sys_resolution
    (private val clientConnect: Ref.ObjectRef<ClientConnect?>, private val webSocketClient: Ref.ObjectRef<WebSocketClient?>,
     private val manager: VcOperateManager,
     private val instanceId: String, private val ip: String, private val requestId: String, private val width: String, private val height: String, private val timeout: Int, private val timer: Timer
    , private val isSendResult: Ref.BooleanRef, private val listener: OperatorListener
) : WebSocketConnectListener {

    override fun onClose(code: Int, reason: String, remote: Boolean) {
        XLogUtil.d(manager.TAG + "syResolution connect onClose code:" + code + ",,,,,reason:" + reason + ",,,remote" +
                        ":" + remote + ",,,instanceId:" + instanceId + ",,,ip:" + ip + ",,,requestId:" + requestId)
        //连接关闭，关闭定时器
        timer.cancel()
        // The close goes through WebSocketManager only when a ClientConnect exists. Without one,
        // only the report below takes place.
        val mClientConnect = clientConnect.element
        if (mClientConnect != null) {
            WebSocketManager.instance.closeConnect(mClientConnect)
        }

        //判断是否已经发送结果
        if (manager.takeResult(isSendResult)) {
            // Code -1 plus the close reason, with empty data, is what the listener sees for a
            // dropped connection.
            listener.operatorResult(
                    requestId,
                    instanceId, -1, " connect onClose:$reason", ""
            )
        }
        isSendResult.element = false
    }

    override fun onError(ex: Exception) {
        XLogUtil.e(
                manager.TAG_ERROR + "syResolution onError Exception:" + ex.message + ",,,,,," +
                        "instanceId" + instanceId + ",,,,,,ip" + ip + ",,,requestId:" + requestId
        )
        //连接失败，关闭定时器
        timer.cancel()
        val mClientConnect = clientConnect.element
        if (mClientConnect != null) {
            WebSocketManager.instance.closeConnect(mClientConnect)
        }

        //判断是否已经发送结果
        if (manager.takeResult(isSendResult)) {
            // The exception text is appended as is, so an exception without a message produces
            // "connect onError:null".
            listener.operatorResult(
                    requestId,
                    instanceId, -1, "connect onError:" + ex.message, ""
            )
        }
        isSendResult.element = false
    }

    override fun onOpen(handshakedata: ServerHandshake) {
        val mClientConnect = clientConnect.element
        if (mClientConnect != null) {
            webSocketClient.element = mClientConnect.client
            // The client is checked through the Ref's mutable element, which cannot be smart-cast,
            // so the send below relies on this check for its !!.
            if (webSocketClient.element != null) {

                // Width and height arrive as strings and are parsed here. "1280" and "720" give
                // ReqSysResolution(1280, 720), while a value such as "720p" makes toInt throw
                // NumberFormatException, so no request is sent.
                val reqResolution =
                    ReqSysResolution(
                        width.toInt(),
                        height.toInt()
                    )
                // The caller's requestId becomes the message id, and the timeout is passed into
                // the message unchanged.
                val messageInfo =
                    MessageInfo(
                        requestId,
                        "sys_resolution",
                        reqResolution,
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
            // Without a ClientConnect, this callback only logs. No request goes out, no result is
            // reported and the timer keeps running.
            XLogUtil.e(
                    manager.TAG_ERROR + "syResolution sendMessage fail,clientConnect==null,,," +
                                    "instanceId=" + instanceId + ",,,ip=" + ip + ",,,requestId:" + requestId
            )
        }
    }

    override fun onRecMessage(message: String) {
        XLogUtil.d(manager.TAG + "syResolution 收到服务端返回 message:$message")
        //收到服务端响应，取消关闭定时器
        timer.cancel()
        val result =
                manager.parseMessage(instanceId, "sys_resolution", message)


        // Here the connection is closed before the listener is told, which is the reverse of the
        // order in the preview-stop listener.
        val mClientConnect = clientConnect.element
        if (mClientConnect != null) {
            WebSocketManager.instance.closeConnect(mClientConnect)
        } //发送消息之后主动断开连接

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
    }
}
