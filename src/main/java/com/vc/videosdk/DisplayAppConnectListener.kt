/*
 * Runs one app_display request for a package list over a WebSocket. On open it wraps the list in a
 * MessageInfo, serializes it with fastjson and sends it through WebSocketManager. Error, close and
 * a server reply each cancel the timer, close the ClientConnect, report to OperatorListener only
 * if manager.takeResult accepts isSendResult, and then set that flag false.
 */
package com.vc.videosdk

import com.alibaba.fastjson.JSON
import com.vc.videosdk.bean.ReqDisplayApp
import com.vc.videosdk.custom.OperatorListener
import com.vc.videosdk.interfaces.WebSocketConnectListener
import com.vc.videosdk.message.MessageInfo
import com.vc.videosdk.xlog.XLogUtil
import java.util.ArrayList
import java.util.Timer
import kotlin.jvm.internal.Ref
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake

/**
 * @Package:        com.vc.videosdk
 * @ClassName:      DisplayAppConnectListener
 */
internal class DisplayAppConnectListener(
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
     * apply returns its non-null receiver, so the elvis log runs only when clientConnect.element
     * is null; then nothing is sent and nothing is reported here.
     */
    override fun onOpen(handshakedata: ServerHandshake) {
        clientConnect.element?.apply {
            // Stores the client in the caller's holder; if it is null the inner block is skipped
            // without a log.
            webSocketClient.element = client
            webSocketClient.element?.apply {
                val txLivePlayer = ReqDisplayApp(packageList)
                // The command name must match the one passed to parseMessage in onRecMessage.
                val message = MessageInfo<ReqDisplayApp>(requestId, "app_display", txLivePlayer, timeout)
                WebSocketManager.getInstance().sendMessage(this, instanceId, ip, JSON.toJSONString(message))
            }
        } ?: XLogUtil.e(manager.TAG_ERROR + "displayApp sendMessage fail,clientConnect==null" +
                ",,,instanceId=${instanceId},,,ip=${ip},,,requestId:${requestId}")
    }

    override fun onError(ex: Exception) {
        XLogUtil.e(manager.TAG_ERROR + "displayApp onError Exception:" + ex.message +
                ",,,,,,instanceId" + instanceId + ",,,,,,ip" + ip + ",,,requestId:" + requestId)
        // Cancelling the Timer discards any timeout task still scheduled on it.
        timer.cancel()
        clientConnect.element?.let { WebSocketManager.getInstance().closeConnect(it) }
        if (manager.takeResult(isSendResult)) {
            // Connection failures report code -1 with the exception text.
            listener.operatorResult(requestId, instanceId, -1, "connect onError:" + ex.message, "")
        }
        // Set false whether or not takeResult allowed a report.
        isSendResult.element = false
    }

    override fun onClose(code: Int, reason: String, remote: Boolean) {
        XLogUtil.d(manager.TAG + "displayApp connect onClose code:" + code +
                ",,,,,reason:" + reason + ",,,remote:" + remote + ",,,instanceId:" + instanceId +
                ",,,ip:" + ip + ",,,requestId:" + requestId)
        timer.cancel()
        clientConnect.element?.let { WebSocketManager.getInstance().closeConnect(it) }
        if (manager.takeResult(isSendResult)) {
            listener.operatorResult(requestId, instanceId, -1, " connect onClose:" + reason, "")
        }
        isSendResult.element = false
    }

    override fun onRecMessage(message: String) {
        XLogUtil.d(manager.TAG + "displayApp 收到服务端返回 message:" + message +
                ",,,ip:" + ip)
        timer.cancel()
        // Parsed before closing; the parsed code and message become the result, with empty data.
        val finalResult = manager.parseMessage(instanceId, "app_display", message)
        clientConnect.element?.let { WebSocketManager.getInstance().closeConnect(it) }
        if (manager.takeResult(isSendResult)) {
            listener.operatorResult(requestId, instanceId, finalResult.code, finalResult.message, "")
        }
        isSendResult.element = false
    }
}
