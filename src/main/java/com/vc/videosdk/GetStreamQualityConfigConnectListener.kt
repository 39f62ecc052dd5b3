/*
 * Runs one stream-quality-config query over a WebSocket connection and hands the result to an
 * OperatorListener. onOpen sends sys_get_stream_quality_config once the handshake completes, and
 * each of onRecMessage, onClose and onError stops the Timer, closes the ClientConnect from its Ref
 * and reports only when manager.takeResult accepts isSendResult, clearing the flag afterwards.
 * Because the connection, client and flag sit in Ref boxes, this listener and whoever created them
 * share the same live values.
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

class GetStreamQualityConfigConnectListener(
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
     * A close is reported as code -1 carrying the reason; code and remote are only logged.
     */
    override fun onClose(code: Int, reason: String, remote: Boolean) {
        XLogUtil.d("${manager.TAG}getStreamQualityConfig connect onClose code:$code,,,,,reason:$reason,,,remote:$remote,,,instanceId:$instanceId,,,ip:$ip,,,requestId:$requestId")
        // Timer.cancel drops any pending timeout task but does not stop one already running, so
        // the report is still gated by takeResult.
        timer.cancel()
        clientConnect.element?.let {
            WebSocketManager.getInstance().closeConnect(it)
        }
        // Only a true result from takeResult lets the listener hear about the close; the flag is
        // set false either way.
        if (manager.takeResult(isSendResult))
            listener.operatorResult(requestId, instanceId, -1, " connect onClose:$reason", "")
        isSendResult.element = false
    }

    /**
     * Ends the exchange like onClose, using the exception message as the result text; a null
     * message prints as "null".
     */
    override fun onError(ex: Exception) {
        XLogUtil.e("${manager.TAG_ERROR}getStreamQualityConfig onError Exception:${ex.message},,,,,,instanceId${instanceId},,,,,,ip${ip},,,requestId:${requestId}")
        timer.cancel()
        clientConnect.element?.let {
            WebSocketManager.getInstance().closeConnect(it)
        }
        if (manager.takeResult(isSendResult))
            listener.operatorResult(requestId, instanceId, -1, "connect onError:${ex.message}", "")
        isSendResult.element = false
    }

    /**
     * After the handshake, copies the client from clientConnect into the webSocketClient Ref and
     * sends the request. With no clientConnect only an error log is written, and the timer is left
     * running, so the listener hears nothing from this path.
     */
    override fun onOpen(handshakedata: ServerHandshake) {
        if (clientConnect.element != null) {
            webSocketClient.element = clientConnect.element!!.client
            // A connection without a client sends nothing and logs nothing.
            if (webSocketClient.element != null) {
                // The message holds requestId, the command name and timeout, serialized by
                // fastjson.
                val messageInfo = MessageInfo3(
                    requestId,
                    "sys_get_stream_quality_config",
                    timeout
                )
                WebSocketManager.getInstance()
                    .sendMessage(webSocketClient.element!!, instanceId, ip, JSON.toJSONString(messageInfo))
            }
        } else XLogUtil.e("${manager.TAG_ERROR}getStreamQualityConfig sendMessage fail,clientConnect==null,,,instanceId=$instanceId,,,ip=$ip,,,requestId:$requestId")
    }

    /**
     * Whatever message arrives first is taken as the reply; the exchange then ends.
     */
    override fun onRecMessage(message: String) {
        XLogUtil.d("${manager.TAG}getStreamQualityConfig 收到服务端返回 message:$message")
        timer.cancel()
        // Parsing for this command yields code, message and data, all passed to the listener; the
        // connection is closed before the report.
        val messageResult =
            manager.parseMessage(instanceId, "sys_get_stream_quality_config", message)
        clientConnect.element?.let { WebSocketManager.getInstance().closeConnect(it) }
        if (manager.takeResult(isSendResult))
            listener.operatorResult(requestId, instanceId, messageResult.code, messageResult.message, messageResult.data)
        isSendResult.element = false
    }
}
