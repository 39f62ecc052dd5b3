/*
 * Runs one app_start exchange over a WebSocket. When the connection opens, it sends the package
 * name as an app_start MessageInfo; a reply, a close or an error then ends the exchange. Each
 * ending path cancels the timer and closes the ClientConnect held in the shared Ref. It reports to
 * the OperatorListener only when manager.takeResult(isSendResult) returns true, and then sets the
 * flag false. The Ref holders let this listener and whoever built it see the same connection,
 * client and flag.
 */
package com.vc.videosdk

import com.alibaba.fastjson.JSON
import com.vc.videosdk.bean.ReqStartApp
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
 * Sends the app_start request once connected and reports the reply to the listener.
 */
class VcOperateManagerStartAppConnectListener constructor(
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
     * A close is reported as code -1 with the close reason in the message; code and remote only
     * reach the log.
     */
    override fun onClose(code: Int, reason: String, remote: Boolean) {
        XLogUtil.d(manager.TAG + "startApp connect onClose code:" + code + ",,,,,reason:" + reason + ",,," + "remote:" + remote + ",,,instanceId:" + instanceId + ",,,ip:" + ip + ",,,requestId:" + requestId)
        // Cancelling the java.util.Timer discards any task still scheduled on it, so no later
        // timer callback runs after this path has begun to report.
        timer.cancel()
        clientConnect?.element?.let { WebSocketManager.getInstance().closeConnect(it) }
        // The listener hears from this path only when takeResult approves it; the flag is then
        // forced to false whatever takeResult returned.
        if (manager.takeResult(isSendResult)) {
            listener!!.operatorResult(requestId, instanceId, -1, " connect onClose:$reason", "")
        }
        isSendResult.element = false
    }

    /**
     * An error is reported as -1 with the exception message, and a null message shows up as the
     * text "null".
     */
    override fun onError(ex: Exception) {
        XLogUtil.e(manager.TAG_ERROR + "startApp onError Exception:" + ex.message + ",,,,,,instanceId" + instanceId + ",,,,,,ip" + ip + ",,,requestId:" + requestId)
        timer.cancel()
        clientConnect?.element?.let { WebSocketManager.getInstance().closeConnect(it) }
        if (manager.takeResult(isSendResult)) {
            listener!!.operatorResult(requestId, instanceId, -1, "connect onError:" + ex.message, "")
        }
        isSendResult.element = false
    }

    /**
     * Nothing is sent when the ClientConnect or its client is null, and only the null
     * ClientConnect case is logged.
     */
    override fun onOpen(handshakedata: ServerHandshake) {
        if (clientConnect?.element != null) {
            // The client is stored in the shared Ref so the holder of that Ref can reach the
            // socket that carried the request.
            webSocketClient.element = clientConnect?.element?.client
            if (webSocketClient.element != null) {
                val reqStartApp = ReqStartApp(packageName)
                // requestId tags the message, and timeout travels inside it next to the
                // ReqStartApp body; fastjson then serialises the whole MessageInfo.
                val messageInfo = MessageInfo(requestId, "app_start", reqStartApp, timeout)
                WebSocketManager.getInstance().sendMessage(webSocketClient.element, instanceId, ip, JSON.toJSONString(messageInfo))
            }
        } else {
            XLogUtil.e(manager.TAG_ERROR + "startApp() sendMessage fail,clientConnect==null,,,instanceId=" + instanceId + ",,,ip=" + ip + ",,,requestId:" + requestId)
        }
    }

    /**
     * The reply is parsed as app_start before the connection is closed, and the parsed code and
     * message are passed to the listener unchanged.
     */
    override fun onRecMessage(message: String) {
        XLogUtil.d(manager.TAG + "startApp 收到服务端返回 message:" + message)
        timer.cancel()
        val result: MessageResult = manager.parseMessage(instanceId, "app_start", message)
        clientConnect?.element?.let { WebSocketManager.getInstance().closeConnect(it) }
        if (manager.takeResult(isSendResult)) {
            listener.operatorResult(requestId, instanceId, result.code, result.message, "")
        }
        isSendResult.element = false
    }
}
