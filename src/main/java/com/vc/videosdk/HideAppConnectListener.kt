/*
 * Asks the server over a WebSocket to hide the apps in packageList and reports the outcome to an
 * OperatorListener. onOpen wraps the list in ReqHideApp and sends it as an app_hide MessageInfo;
 * onRecMessage, onClose and onError each cancel the Timer, close the ClientConnect from its Ref,
 * call operatorResult only when manager.takeResult accepts isSendResult and then set the flag
 * false. The Ref boxes are read when each callback runs, so later assignments by their creator are
 * seen here.
 */
package com.vc.videosdk

import com.alibaba.fastjson.JSON
import com.vc.videosdk.bean.ReqHideApp
import com.vc.videosdk.custom.OperatorListener
import com.vc.videosdk.interfaces.WebSocketConnectListener
import com.vc.videosdk.message.MessageInfo
import com.vc.videosdk.xlog.XLogUtil
import java.util.Timer
import kotlin.jvm.internal.Ref
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake

class HideAppConnectListener(
    private val clientConnect: Ref.ObjectRef<ClientConnect?>,
    private val webSocketClient: Ref.ObjectRef<WebSocketClient?>,
    private val manager: VcOperateManager,
    private val instanceId: String,
    private val ip: String,
    private val requestId: String,
    private val packageList: ArrayList<String>,
    private val timeout: Int,
    private val timer: Timer,
    private val isSendResult: Ref.BooleanRef,
    private val listener: OperatorListener
) : WebSocketConnectListener {
    /**
     * A close ends the request with code -1 and the reason as text; code and remote are only
     * logged.
     */
    override fun onClose(code: Int, reason: String, remote: Boolean) {
        XLogUtil.d("${manager.TAG}hideApp connect onClose code:$code,,,,,reason:$reason,,,remote:$remote,,,instanceId:$instanceId,,,ip:$ip,,,requestId:$requestId")
        // Cancelling drops the waiting timeout task; one already running keeps going, so the
        // report still passes through takeResult.
        timer.cancel()
        clientConnect.element?.let {
            WebSocketManager.getInstance().closeConnect(it)
        }
        // The listener is told only if takeResult returns true; the flag is cleared regardless.
        if (manager.takeResult(isSendResult))
            listener.operatorResult(requestId, instanceId, -1, " connect onClose:$reason", "")
        isSendResult.element = false
    }

    /**
     * Same teardown as onClose with the exception message in the text; a null message appears as
     * "null".
     */
    override fun onError(ex: Exception) {
        XLogUtil.e("${manager.TAG_ERROR}hideApp onError Exception:${ex.message},,,,,,instanceId${instanceId},,,,,,ip${ip},,,requestId:${requestId}")
        timer.cancel()
        clientConnect.element?.let {
            WebSocketManager.getInstance().closeConnect(it)
        }
        if (manager.takeResult(isSendResult))
            listener.operatorResult(requestId, instanceId, -1, "connect onError:${ex.message}", "")
        isSendResult.element = false
    }

    /**
     * Once the handshake is done, copies the client into the webSocketClient Ref and sends the
     * hide request. With no clientConnect only an error log is written, the timer stays scheduled
     * and the listener is not called from here.
     */
    override fun onOpen(handshakedata: ServerHandshake) {
        if (clientConnect.element != null) {
            webSocketClient.element = clientConnect.element!!.client
            // No client means nothing is sent and nothing is logged.
            if (webSocketClient.element != null) {
                // Unlike the query listeners, the request uses MessageInfo with a ReqHideApp
                // payload built from packageList, then fastjson serializes it.
                val messageInfo = MessageInfo(requestId, "app_hide", ReqHideApp(packageList), timeout)
                WebSocketManager.getInstance()
                    .sendMessage(webSocketClient.element!!, instanceId, ip, JSON.toJSONString(messageInfo))
            }

        } else XLogUtil.e("${manager.TAG_ERROR}hideApp sendMessage fail,clientConnect==null,,,instanceId=$instanceId,,,ip=$ip,,,requestId:$requestId")
    }

    /**
     * The first message received is taken as the answer and closes out the request.
     */
    override fun onRecMessage(message: String) {
        XLogUtil.d("${manager.TAG}hideApp 收到服务端返回 message:$message")
        timer.cancel()
        // parseMessage gives code and message for app_hide; the report below always passes empty
        // data, whatever the parsed result holds.
        val messageResult = manager.parseMessage(instanceId, "app_hide", message)
        clientConnect.element?.let { WebSocketManager.getInstance().closeConnect(it) }
        if (manager.takeResult(isSendResult))
            listener.operatorResult(requestId, instanceId, messageResult.code, messageResult.message, "")
        isSendResult.element = false
    }
}
