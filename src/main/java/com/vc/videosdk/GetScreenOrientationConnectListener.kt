/*
 * Runs one screen-orientation query over a WebSocket connection and reports its outcome to an
 * OperatorListener. onOpen sends the sys_get_screen_orientation request; onRecMessage, onClose and
 * onError all end the exchange the same way: cancel the Timer, close the ClientConnect held in the
 * Ref, call operatorResult only if manager.takeResult accepts the isSendResult flag, then set that
 * flag false. The Refs are read at callback time, so values stored into them after this listener
 * is built are the ones used.
 */
package com.vc.videosdk

import com.alibaba.fastjson.JSON
import com.vc.videosdk.custom.OperatorListener
import com.vc.videosdk.interfaces.WebSocketConnectListener
import com.vc.videosdk.message.MessageInfo3
import com.vc.videosdk.xlog.XLogUtil
import java.util.Timer
import kotlin.jvm.internal.Ref
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake

class GetScreenOrientationConnectListener(
    private val clientConnect: Ref.ObjectRef<ClientConnect?>,
    private val webSocketClient: Ref.ObjectRef<WebSocketClient?>,
    private val manager: VcOperateManager,
    private val instanceId: String,
    private val ip: String,
    private val requestId: String,
    private val timeout: Int,
    private val timer: Timer,
    private val isSendResult: Ref.BooleanRef,
    private val listener: OperatorListener
) : WebSocketConnectListener {
    /**
     * A close is reported as code -1 with the close reason in the text; code and remote only go to
     * the log.
     */
    override fun onClose(code: Int, reason: String, remote: Boolean) {
        XLogUtil.d("${manager.TAG}getScreenOrientation connect onClose code:$code,,,,,reason:$reason,,,remote:$remote,,,instanceId:$instanceId,,,ip:$ip,,,requestId:$requestId")
        // Cancelling the Timer discards timeout tasks still waiting on it; a task already running
        // is not stopped, so delivery below still goes through takeResult.
        timer.cancel()
        clientConnect.element?.let {
            WebSocketManager.getInstance().closeConnect(it)
        }
        // The listener is called only when takeResult returns true for the flag; the flag is then
        // set to false whatever the answer was.
        if (manager.takeResult(isSendResult))
            listener.operatorResult(requestId, instanceId, -1, " connect onClose:$reason", "")
        isSendResult.element = false
    }

    /**
     * Same teardown as onClose, but the exception message goes into the result text; a null
     * message shows as "null" in the string.
     */
    override fun onError(ex: Exception) {
        XLogUtil.e("${manager.TAG_ERROR}getScreenOrientation onError Exception:${ex.message},,,,,,instanceId${instanceId},,,,,,ip${ip},,,requestId:${requestId}")
        timer.cancel()
        clientConnect.element?.let {
            WebSocketManager.getInstance().closeConnect(it)
        }
        if (manager.takeResult(isSendResult))
            listener.operatorResult(requestId, instanceId, -1, "connect onError:${ex.message}", "")
        isSendResult.element = false
    }

    /**
     * Runs after the handshake: copies the client out of clientConnect into the shared
     * webSocketClient Ref, then sends the request. If clientConnect is empty, only an error is
     * logged: the timer keeps running and the listener is not called, so the outcome comes from a
     * later callback or the timer's task.
     */
    override fun onOpen(handshakedata: ServerHandshake) {
        if (clientConnect.element != null) {
            webSocketClient.element = clientConnect.element!!.client
            // If the connection has no client, nothing is sent and nothing is logged.
            if (webSocketClient.element != null) {
                // The request carries requestId, the command name and timeout, and fastjson
                // serializes it before it is sent.
                val messageInfo = MessageInfo3(
                    requestId,
                    "sys_get_screen_orientation",
                    timeout
                )
                WebSocketManager.getInstance()
                    .sendMessage(webSocketClient.element!!, instanceId, ip, JSON.toJSONString(messageInfo))
            }

        } else XLogUtil.e("${manager.TAG_ERROR}getScreenOrientation() sendMessage fail,clientConnect==null,,,instanceId=$instanceId,,,ip=$ip,,,requestId:$requestId")
    }

    /**
     * The first message received is taken as the final answer and ends the exchange.
     */
    override fun onRecMessage(message: String) {
        XLogUtil.d("${manager.TAG}getScreenOrientation 收到服务端返回 message:$message")
        timer.cancel()
        // parseMessage turns the raw text for this command into code, message and data, which
        // reach the listener unchanged; the connection is closed after parsing and before
        // reporting.
        val messageResult = manager.parseMessage(instanceId, "sys_get_screen_orientation", message)
        clientConnect.element?.let { WebSocketManager.getInstance().closeConnect(it) }
        if (manager.takeResult(isSendResult))
            listener.operatorResult(requestId, instanceId, messageResult.code, messageResult.message, messageResult.data)
        isSendResult.element = false
    }
}
