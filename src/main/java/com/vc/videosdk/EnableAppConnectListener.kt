/*
 * Runs one app_enable request for a single package name over a WebSocket. The open callback
 * serializes a MessageInfo holding a ReqEnableApp and hands it to WebSocketManager; the reply, an
 * error or a close then finishes the request. Each finishing path stops the timer, closes the
 * ClientConnect, calls OperatorListener only if manager.takeResult approves the isSendResult
 * holder, and leaves that holder false.
 */
package com.vc.videosdk

import com.alibaba.fastjson.JSON
import com.vc.videosdk.bean.ReqEnableApp
import com.vc.videosdk.custom.OperatorListener
import com.vc.videosdk.interfaces.WebSocketConnectListener
import com.vc.videosdk.message.MessageInfo
import com.vc.videosdk.xlog.XLogUtil
import java.util.Timer
import kotlin.jvm.internal.Ref
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake

/**
 * @Package:        com.vc.videosdk
 * @ClassName:      EnableAppConnectListener
 */
internal class EnableAppConnectListener(
    private val clientConnect: Ref.ObjectRef<ClientConnect?>,
    private val webSocketClient: Ref.ObjectRef<WebSocketClient?>,
    private val manager: VcOperateManager,
    private val instanceId: String,
    private val ip: String,
    private val requestId: String,
    private val packageName: String,
    private val timeout: Int,
    private val timer: Timer,
    private val isSendResult: Ref.BooleanRef,
    private val listener: OperatorListener
) : WebSocketConnectListener {

    /**
     * If clientConnect.element is null only the error log runs, since apply otherwise yields its
     * receiver; no request is sent and no result is reported.
     */
    override fun onOpen(handshakedata: ServerHandshake) {
        clientConnect.element?.apply {
            // The client is written to the caller's holder so it can be reached from outside; a
            // null client skips sending silently.
            webSocketClient.element = client
            webSocketClient.element?.apply {
                val txLivePlayer = ReqEnableApp(packageName)
                // Uses the same command name that onRecMessage passes to parseMessage.
                val message = MessageInfo<ReqEnableApp>(requestId, "app_enable", txLivePlayer, timeout)
                WebSocketManager.getInstance().sendMessage(this, instanceId, ip, JSON.toJSONString(message))
            }
        } ?: XLogUtil.e(manager.TAG_ERROR + "enableApp() sendMessage fail,clientConnect==null" +
                ",,,instanceId=${instanceId},,,ip=${ip},,,requestId:${requestId}")
    }

    override fun onError(ex: Exception) {
        XLogUtil.e(manager.TAG_ERROR + "enableApp onError Exception:" + ex.message +
                ",,,,,,instanceId" + instanceId + ",,,,,,ip" + ip + ",,,requestId:" + requestId)
        // Stopping the Timer drops the pending timeout task before this path reports.
        timer.cancel()
        clientConnect.element?.let { WebSocketManager.getInstance().closeConnect(it) }
        if (manager.takeResult(isSendResult)) {
            listener.operatorResult(requestId, instanceId, -1, "connect onError:" + ex.message, "")
        }
        isSendResult.element = false
    }

    override fun onClose(code: Int, reason: String, remote: Boolean) {
        XLogUtil.d(manager.TAG + "enableApp connect onClose code:" + code +
                ",,,,,reason:" + reason + ",,,remote:" + remote + ",,,instanceId:" + instanceId +
                ",,,ip:" + ip + ",,,requestId:" + requestId)
        timer.cancel()
        clientConnect.element?.let { WebSocketManager.getInstance().closeConnect(it) }
        if (manager.takeResult(isSendResult)) {
            // A close, remote or local, is reported as code -1 with the close reason.
            listener.operatorResult(requestId, instanceId, -1, " connect onClose:" + reason, "")
        }
        isSendResult.element = false
    }

    override fun onRecMessage(message: String) {
        XLogUtil.d(manager.TAG + "enableApp 收到服务端返回 message:" + message)
        // Cancelled before parsing so the timeout task is not started later while the reply is
        // handled.
        timer.cancel()
        val finalResult = manager.parseMessage(instanceId, "app_enable", message)
        clientConnect.element?.let { WebSocketManager.getInstance().closeConnect(it) }
        if (manager.takeResult(isSendResult)) {
            listener.operatorResult(requestId, instanceId, finalResult.code, finalResult.message, "")
        }
        // Cleared on every path here regardless of takeResult's answer.
        isSendResult.element = false
    }
}
