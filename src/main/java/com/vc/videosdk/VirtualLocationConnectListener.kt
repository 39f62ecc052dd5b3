/*
 * Sends one virtual_location request carrying longitude and latitude over the WebSocket in the
 * shared clientConnect ref, and reports a single outcome to the listener. onOpen builds and sends
 * the fastjson message. The reply, error and close callbacks each cancel the timer, close the
 * connection, and call operatorResult only when manager.takeResult(isSendResult) returns true.
 * After that they set the shared flag false. Data moves through Ref holders, so the caller sees
 * the same client and flag as these callbacks.
 */
package com.vc.videosdk

import com.alibaba.fastjson.JSON
import com.vc.videosdk.bean.ReqVirtualLocation
import com.vc.videosdk.custom.OperatorListener
import com.vc.videosdk.interfaces.WebSocketConnectListener
import com.vc.videosdk.message.MessageInfo
import com.vc.videosdk.xlog.XLogUtil
import java.util.Timer
import kotlin.jvm.internal.Ref
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake

/**
 * Sends the "virtual_location" request once connected and reports the server's reply to [listener].
 */
class VirtualLocationConnectListener(
    private val clientConnect: Ref.ObjectRef<ClientConnect>,
    private val webSocketClient: Ref.ObjectRef<WebSocketClient>,
    private val manager: VcOperateManager,
    private val instanceId: String,
    private val ip: String,
    private val requestId: String,
    private val longitude: String,
    private val latitude: String,
    private val timeout: Int,
    private val timer: Timer,
    private val isSendResult: Ref.BooleanRef,
    private val listener: OperatorListener
) : WebSocketConnectListener {
    /**
     * Publishes the connection's client into the webSocketClient ref, then sends only if that
     * client is non-null. With a null clientConnect, an error is logged and no result is reported
     * from here.
     */
    override fun onOpen(handshakedata: ServerHandshake) {
        if (clientConnect.element != null) {
            webSocketClient.element = clientConnect.element!!.client
            if (webSocketClient.element != null) {
                // Longitude and latitude stay as the strings they were given; the payload takes
                // them in that order.
                val data = ReqVirtualLocation(longitude, latitude)
                // The request id, the "virtual_location" type, the payload and the timeout form
                // the message; the same type string is handed to parseMessage when the reply comes
                // back.
                val clientMessage = MessageInfo(
                    requestId,
                    "virtual_location",
                    data,
                    timeout
                )
                WebSocketManager.getInstance().sendMessage(
                    webSocketClient.element, instanceId, ip,
                    JSON.toJSONString(clientMessage)
                )
            }
        } else {
            XLogUtil.e(
                manager.TAG_ERROR + "virtualLocation sendMessage fail,clientConnect==null," +
                        ",,instanceId=" + instanceId + ",,,ip=" + ip +
                        ",,,requestId:" + requestId
            )
        }
    }

    override fun onRecMessage(message: String) {
        XLogUtil.d(manager.TAG + "virtualLocation 收到服务端返回 message:$message")
        // Cancelling the Timer first means no task still queued on it runs after the reply; a task
        // already executing keeps going.
        timer.cancel()
        val con = manager.parseMessage(instanceId, "virtual_location", message)
        if (clientConnect.element != null) {
            WebSocketManager.getInstance().closeConnect(clientConnect.element)
        }
        // The code and message parsed from the server's reply go to the listener only on a true
        // takeResult. The flag is then cleared, so any later callback's takeResult sees false.
        if (manager.takeResult(isSendResult)) {
            listener.operatorResult(
                requestId, instanceId, con.code, con.message, ""
            )
        }
        isSendResult.element = false
    }

    override fun onError(ex: Exception) {
        XLogUtil.e(
            manager.TAG_ERROR + "virtualLocation onError" +
                    " Exception:${ex.message}" +
                    ",,,,,,instanceId" + instanceId + ",,,,,,ip$ip" +
                    ",,,requestId:$requestId"
        )
        timer.cancel()
        if (clientConnect.element != null) {
            WebSocketManager.getInstance().closeConnect(clientConnect.element)
        }
        // Reports -1 with "connect onError:" plus the exception message, e.g. "timeout" becomes
        // "connect onError:timeout".
        if (manager.takeResult(isSendResult)) {
            listener.operatorResult(
                requestId, instanceId, -1, "connect onError:" + ex.message, ""
            )
        }
        isSendResult.element = false
    }

    override fun onClose(code: Int, reason: String, remote: Boolean) {
        XLogUtil.d(
            manager.TAG + "virtualLocation connect onClose code:" + code + ",,,,,reason:$reason,,," +
                    "remote:$remote,,,instanceId:$instanceId,,,ip:$ip,,,requestId:$requestId"
        )
        timer.cancel()
        if (clientConnect.element != null) {
            WebSocketManager.getInstance().closeConnect(clientConnect.element)
        }
        // Reports -1 with the close reason after " connect onClose:", so reason "gone" becomes "
        // connect onClose:gone".
        if (manager.takeResult(isSendResult)) {
            listener.operatorResult(
                requestId, instanceId, -1, " connect onClose:$reason", ""
            )
        }
        isSendResult.element = false
    }
}
