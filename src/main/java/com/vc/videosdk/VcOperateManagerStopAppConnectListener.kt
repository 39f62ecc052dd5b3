/*
 * Runs one app_stop exchange with the same shape as the start listener: the request is sent on
 * open, and the first reply, close or error settles it. Every ending path cancels the timer and
 * closes the ClientConnect from the shared Ref. It then calls the OperatorListener only if
 * manager.takeResult(isSendResult) returns true, and afterwards clears the flag. Only the package
 * name and the message type differ from the start case.
 */
package com.vc.videosdk

import com.alibaba.fastjson.JSON
import com.vc.videosdk.bean.ReqStopApp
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
 * Sends the app_stop request once connected and reports the reply to the listener.
 */
class VcOperateManagerStopAppConnectListener constructor(
    var clientConnect: Ref.ObjectRef<ClientConnect>,
    var webSocketClient: Ref.ObjectRef<WebSocketClient>,
    var manager: VcOperateManager,
    var instanceId: String,
    var ip: String,
    var requestId: String,
    var packageName: String,
    var timeout: Int,
    var timer: Timer,
    var isSendResult: Ref.BooleanRef,
    var listener: OperatorListener
) :
    WebSocketConnectListener {
    /**
     * A close maps to result code -1, with the reason appended to the message text.
     */
    override fun onClose(code: Int, reason: String, remote: Boolean) {
        XLogUtil.d(manager.TAG + "stopApp connect onClose code:" + code + ",,,,,reason:" + reason + ",,,remote:" + remote + ",,,instanceId:" + instanceId + ",,,ip:" + ip + ",,,requestId:" + requestId)
        // Cancelling the timer first drops any scheduled task on it, so a pending timer callback
        // cannot follow this report.
        timer.cancel()
        clientConnect?.element?.let { WebSocketManager.getInstance().closeConnect(it) }
        // The callback is gated on takeResult; the flag is set to false after this check in every
        // case.
        if (manager.takeResult(isSendResult)) {
            listener!!.operatorResult(requestId, instanceId, -1, " connect onClose:$reason", "")
        }
        isSendResult.element = false
    }

    /**
     * Errors also map to -1; the exception message is concatenated, so a null message becomes
     * "null".
     */
    override fun onError(ex: Exception) {
        XLogUtil.e(manager.TAG_ERROR + "stopApp onError Exception:" + ex.message + ",,,,,,instanceId" + instanceId + ",,,,,,ip" + ip + ",,,requestId:" + requestId)
        timer.cancel()
        clientConnect?.element?.let { WebSocketManager.getInstance().closeConnect(it) }
        if (manager.takeResult(isSendResult)) {
            listener!!.operatorResult(requestId, instanceId, -1, "connect onError:" + ex.message, "")
        }
        isSendResult.element = false
    }

    /**
     * No request is sent when the ClientConnect or its client is null, and only the missing
     * ClientConnect is logged.
     */
    override fun onOpen(handshakedata: ServerHandshake) {
        if (clientConnect?.element != null) {
            // Writing the client into the shared Ref exposes the socket used for this request to
            // the Ref's other holder.
            webSocketClient.element = clientConnect?.element?.client
            if (webSocketClient.element != null) {
                val reqStopApp = ReqStopApp(packageName)
                val messageInfo = MessageInfo(requestId, "app_stop", reqStopApp, timeout)
                WebSocketManager.getInstance().sendMessage(webSocketClient.element, instanceId, ip, JSON.toJSONString(messageInfo))
            }
        } else {
            XLogUtil.e(manager.TAG_ERROR + "stopApp() sendMessage fail,clientConnect==null,,,instanceId=" + instanceId + ",,,ip=" + ip + ",,,requestId:" + requestId)
        }
    }

    /**
     * The reply is parsed with type app_stop, the connection is closed, and the parsed code and
     * message go to the listener as they are.
     */
    override fun onRecMessage(message: String) {
        XLogUtil.d(manager.TAG + "stopApp 收到服务端返回 message:" + message)
        timer.cancel()
        val result: MessageResult = manager.parseMessage(instanceId, "app_stop", message)
        clientConnect?.element?.let { WebSocketManager.getInstance().closeConnect(it) }
        if (manager.takeResult(isSendResult)) {
            listener.operatorResult(requestId, instanceId, result.code, result.message, "")
        }
        isSendResult.element = false
    }
}
