/*
 * Sends one sys_root request over the WebSocket held in the shared clientConnect ref and turns the
 * outcome into one result for the listener. When the connection opens, it wraps
 * ReqSysRoot(rootSwitch) in a MessageInfo and sends it as fastjson text. Whichever callback fires
 * next (reply, error or close) cancels the timer and closes the connection. It then calls listener
 * only when manager.takeResult(isSendResult) returns true. The Ref holders let the caller and
 * these callbacks share the same connection, client and flag.
 */
package com.vc.videosdk

import com.alibaba.fastjson.JSON
import com.vc.videosdk.bean.ReqSysRoot
import com.vc.videosdk.custom.OperatorListener
import com.vc.videosdk.interfaces.WebSocketConnectListener
import com.vc.videosdk.message.MessageInfo
import com.vc.videosdk.xlog.XLogUtil
import java.util.Timer
import kotlin.jvm.internal.Ref
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake

/**
 * Sends the "sys_root" request once connected and reports the server's reply to [listener].
 */
class SystemRootConnectListener(
    private val clientConnect: Ref.ObjectRef<ClientConnect>,
    private val webSocketClient: Ref.ObjectRef<WebSocketClient>,
    private val manager: VcOperateManager,
    private val instanceId: String,
    private val ip: String,
    private val requestId: String,
    private val rootSwitch: Int,
    private val timeout: Int,
    private val timer: Timer,
    private val isSendResult: Ref.BooleanRef,
    private val listener: OperatorListener
) : WebSocketConnectListener {
    /**
     * Copies the client out of clientConnect into the shared webSocketClient ref before sending.
     * If that client is null, nothing is sent and nothing is logged. If clientConnect itself is
     * null, only an error is logged and no result is reported from here.
     */
    override fun onOpen(handshakedata: ServerHandshake) {
        if (clientConnect.element != null) {
            webSocketClient.element = clientConnect.element!!.client
            if (webSocketClient.element != null) {
                val data = ReqSysRoot(rootSwitch)
                // The message carries the request id, the "sys_root" type, the payload and the
                // timeout; onRecMessage passes the same type string to parseMessage.
                val clientMessage = MessageInfo(
                    requestId,
                    "sys_root",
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
                manager.TAG_ERROR + "systemRoot sendMessage fail," +
                        "clientConnect==null,,,instanceId=" + instanceId + ",,,ip=" + ip +
                        ",,,requestId:" + requestId
            )
        }
    }

    override fun onRecMessage(message: String) {
        XLogUtil.d(manager.TAG + "systemRoot 收到服务端返回 message:$message")
        // Cancelling the Timer discards any task still scheduled on it, so nothing queued there
        // runs after a reply; a task already running is not stopped.
        timer.cancel()
        val con = manager.parseMessage(instanceId, "sys_root", message)
        if (clientConnect.element != null) {
            WebSocketManager.getInstance().closeConnect(clientConnect.element)
        }
        // The parsed code and message reach the listener only when takeResult returns true. The
        // flag is then forced false, so later takeResult calls on it see false.
        if (manager.takeResult(isSendResult)) {
            listener.operatorResult(
                requestId, instanceId, con.code, con.message, ""
            )
        }
        isSendResult.element = false
    }

    override fun onError(ex: Exception) {
        XLogUtil.e(
            manager.TAG_ERROR + "systemRoot onError" +
                    " Exception:${ex.message},,,,,,instanceId" + instanceId + ",,,,,,ip$ip" +
                    ",,,requestId:$requestId"
        )
        timer.cancel()
        if (clientConnect.element != null) {
            WebSocketManager.getInstance().closeConnect(clientConnect.element)
        }
        // Errors are reported with code -1 and the exception text, so an exception message
        // "refused" becomes "connect onError:refused".
        if (manager.takeResult(isSendResult)) {
            listener.operatorResult(
                requestId, instanceId, -1, "connect onError:" + ex.message, ""
            )
        }
        isSendResult.element = false
    }

    override fun onClose(code: Int, reason: String, remote: Boolean) {
        XLogUtil.d(
            manager.TAG + "systemRoot connect onClose code:" + code + ",,,,,reason:$reason,,," +
                    "remote:$remote,,,instanceId:$instanceId,,,ip:$ip,,,requestId:$requestId"
        )
        timer.cancel()
        if (clientConnect.element != null) {
            WebSocketManager.getInstance().closeConnect(clientConnect.element)
        }
        // A close reports -1 with the reason after a leading space, so reason "bye" yields "
        // connect onClose:bye".
        if (manager.takeResult(isSendResult)) {
            listener.operatorResult(
                requestId, instanceId, -1, " connect onClose:$reason", ""
            )
        }
        isSendResult.element = false
    }
}
