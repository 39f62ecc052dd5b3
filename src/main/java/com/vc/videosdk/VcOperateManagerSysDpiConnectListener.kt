/*
 * Runs one sys_dpi exchange over a WebSocket. On open, it sends the dpi value as a sys_dpi
 * MessageInfo; a reply, close or error ends the exchange. Each ending path cancels the timer and
 * closes the ClientConnect held in the shared Ref. It then reports to the OperatorListener only
 * when manager.takeResult(isSendResult) returns true, and finally sets the flag false. The
 * connection, client and flag live in Ref holders so the listener and its creator share them.
 */
package com.vc.videosdk

import com.alibaba.fastjson.JSON
import com.vc.videosdk.bean.ReqSysDpi
import com.vc.videosdk.custom.OperatorListener
import com.vc.videosdk.interfaces.WebSocketConnectListener
import com.vc.videosdk.message.MessageInfo
import com.vc.videosdk.message.MessageResult
import com.vc.videosdk.xlog.XLogUtil
import java.util.Timer
import kotlin.jvm.internal.Ref
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake

/**
 * Sends the sys_dpi request once connected and reports the reply to the listener.
 */
class VcOperateManagerSysDpiConnectListener constructor(
    var clientConnect: Ref.ObjectRef<ClientConnect>,
    var webSocketClient: Ref.ObjectRef<WebSocketClient>,
    var manager: VcOperateManager,
    var instanceId: String,
    var ip: String,
    var requestId: String,
    var dpi: String,
    var timeout: Int,
    var timer: Timer,
    var isSendResult: Ref.BooleanRef,
    var listener: OperatorListener
) :
    WebSocketConnectListener {
    /**
     * A close is reported with code -1 and the reason text.
     */
    override fun onClose(code: Int, reason: String, remote: Boolean) {
        XLogUtil.d(manager.TAG + "sysDpi connect onClose code:" + code + ",,,,,reason:" + reason + ",,," + "remote:" + remote + ",,,instanceId:" + instanceId + ",,,ip:" + ip + ",,,requestId:" + requestId)
        // Cancelling the Timer discards its scheduled tasks, so no timer callback can follow this
        // report.
        timer.cancel()
        if (clientConnect?.element != null) {
            WebSocketManager.getInstance().closeConnect(clientConnect!!.element)
        }
        // Only a true result from takeResult lets the listener hear from this path; the flag is
        // set false afterwards regardless.
        if (manager.takeResult(isSendResult)) {
            listener!!.operatorResult(requestId, instanceId, -1, " connect onClose:$reason", "")
        }
        isSendResult.element = false
    }

    /**
     * An error is reported with -1 and the exception message, which prints as "null" when absent.
     */
    override fun onError(ex: Exception) {
        XLogUtil.e(manager.TAG_ERROR + "sysDpi onError Exception:" + ex.message + ",,,,,,instanceId" + instanceId + ",,,ip" + ip + ",,,requestId:" + requestId)
        timer.cancel()
        clientConnect?.element?.let { WebSocketManager.getInstance().closeConnect(it) }
        if (manager.takeResult(isSendResult)) {
            listener!!.operatorResult(requestId, instanceId, -1, "connect onError:" + ex.message, "")
        }
        isSendResult.element = false
    }

    /**
     * Nothing is sent when the ClientConnect or its client is null; only the null ClientConnect is
     * logged.
     */
    override fun onOpen(handshakedata: ServerHandshake) {
        if (clientConnect!!.element != null) {
            webSocketClient.element = clientConnect!!.element!!.client
            if (webSocketClient.element != null) {
                // dpi must be a decimal integer string such as "320", which becomes 320 in
                // ReqSysDpi; any other text makes toInt throw NumberFormatException here, and no
                // request is sent.
                val reqSysDpi = ReqSysDpi(dpi.toInt())
                val messageInfo = MessageInfo(requestId, "sys_dpi", reqSysDpi, timeout)
                WebSocketManager.getInstance().sendMessage(webSocketClient.element, instanceId, ip, JSON.toJSONString(messageInfo))
            }
        } else {
            XLogUtil.e(manager.TAG_ERROR + "sysDpi sendMessage fail,clientConnect==null,,,instanceId=" + instanceId + ",,,ip=" + ip + ",,,requestId:" + requestId)
        }
    }

    /**
     * The reply is parsed as sys_dpi before the connection closes, and its code and message reach
     * the listener unchanged.
     */
    override fun onRecMessage(message: String) {
        XLogUtil.d(manager.TAG + "sysDpi 收到服务端返回 message:" + message)
        timer.cancel()
        val result: MessageResult = manager.parseMessage(instanceId, "sys_dpi", message)
        clientConnect?.element?.let { WebSocketManager.getInstance().closeConnect(it) }
        if (manager.takeResult(isSendResult)) {
            listener!!.operatorResult(requestId, instanceId, result.code, result.message, "")
        }
        isSendResult.element = false
    }
}
