/*
 * Runs one app_get_hide_list query over a WebSocket. The request is a MessageInfo3 with only
 * requestId, command and timeout, sent when the connection opens. Error, close and reply each
 * cancel the timer, close the ClientConnect, report through OperatorListener when
 * manager.takeResult approves isSendResult, and set that holder false; a reply forwards its parsed
 * data as well as code and message.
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

/**
 * @Package:        com.vc.videosdk
 * @ClassName:      GetHideAppListConnectListener
 */
internal class GetHideAppListConnectListener(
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

    override fun onOpen(handshakedata: ServerHandshake) {
        // A null clientConnect.element leads only to the error log; apply returns its receiver
        // otherwise, so the log never runs after a send.
        clientConnect.element?.apply {
            webSocketClient.element = client
            // this here is the WebSocketClient just stored; a null client means nothing is sent
            // and nothing is logged.
            webSocketClient.element?.apply {
                val txLivePlayer = MessageInfo3(requestId, "app_get_hide_list", timeout)
                WebSocketManager.getInstance().sendMessage(this, instanceId, ip, JSON.toJSONString(txLivePlayer))
            }
        } ?: XLogUtil.e(manager.TAG_ERROR + "getHideAppList sendMessage fail,clientConnect==null" +
                ",,,instanceId=${instanceId},,,ip=${ip},,,requestId:${requestId}")
    }

    override fun onError(ex: Exception) {
        XLogUtil.e(manager.TAG_ERROR + "getHideAppList onError Exception:" + ex.message +
                ",,,,,,instanceId" + instanceId + ",,,,,,ip" + ip + ",,,requestId:" + requestId)
        // Drops any timeout task still scheduled on the Timer.
        timer.cancel()
        clientConnect.element?.let { WebSocketManager.getInstance().closeConnect(it) }
        if (manager.takeResult(isSendResult)) {
            // Errors always yield code -1 and the exception message; data is empty.
            listener.operatorResult(requestId, instanceId, -1, "connect onError:" + ex.message, "")
        }
        isSendResult.element = false
    }

    override fun onClose(code: Int, reason: String, remote: Boolean) {
        XLogUtil.d(manager.TAG + "getHideAppList connect onClose code:" + code +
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
        XLogUtil.d(manager.TAG + "getHideAppList 收到服务端返回 message:" + message +
                ",,,ip:" + ip)
        timer.cancel()
        // Parsed before the connection is closed; finalResult supplies code, message and the data
        // string passed on below.
        val finalResult = manager.parseMessage(instanceId, "app_get_hide_list", message)
        clientConnect.element?.let { WebSocketManager.getInstance().closeConnect(it) }
        if (manager.takeResult(isSendResult)) {
            listener.operatorResult(requestId, instanceId, finalResult.code, finalResult.message, finalResult.data)
        }
        // Left false after every ending event, whether or not a result was sent.
        isSendResult.element = false
    }
}
