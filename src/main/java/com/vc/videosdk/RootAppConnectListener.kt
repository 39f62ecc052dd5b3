/*
 * Sends one root-permission request to a cloud instance over a WebSocket and turns the outcome
 * into one operatorResult callback. The caller shares the ClientConnect holder, the
 * WebSocketClient holder, the Timer and the isSendResult flag through Ref objects, so the caller
 * and this listener see the same values. onOpen sends the app_root message. Whichever of
 * onRecMessage, onError or onClose then fires cancels the timer, closes the connection and
 * reports, but only if takeResult on the shared flag allows it.
 */
package com.vc.videosdk

import com.alibaba.fastjson.JSON
import com.vc.videosdk.bean.ReqAppRoot
import com.vc.videosdk.custom.OperatorListener
import com.vc.videosdk.interfaces.WebSocketConnectListener
import com.vc.videosdk.message.MessageInfo
import com.vc.videosdk.xlog.XLogUtil
import java.util.Timer
import kotlin.jvm.internal.Ref
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake

/**
 * 监听-手机root权限
 */
class RootAppConnectListener(
    private val clientConnect: Ref.ObjectRef<ClientConnect?>,
    private val webSocketClient: Ref.ObjectRef<WebSocketClient?>,
    private val manager: VcOperateManager,
    private val instanceId: String,
    private val ip: String,
    private val requestId: String,
    private val rootSwitch: Int,
    private val packageList: List<String>,
    private val timeout: Int,
    private val timer: Timer,
    private val isSendResult: Ref.BooleanRef,
    private val listener: OperatorListener
) :
    WebSocketConnectListener {

    override fun onClose(code: Int, reason: String, remote: Boolean) {
        XLogUtil.d(manager.TAG + "rootApp connect onClose code:$code,,,,,reason:$reason,,,remote:$remote,,,instanceId:${instanceId},,,ip:${ip},,,requestId:$requestId")
        // Cancelling the shared Timer first drops any scheduled timeout task, so it cannot fire
        // after the connection has already ended.
        timer.cancel()
        clientConnect.element?.let {
            WebSocketManager.getInstance().closeConnect(it)
        }
        // Failure is reported as code -1 with the close reason, gated by takeResult. Afterwards
        // the flag is set false whatever takeResult returned.
        if (manager.takeResult(isSendResult)) {
            listener.operatorResult(requestId, instanceId, -1, " connect onClose:$reason", "")
        }
        isSendResult.element = false
    }

    override fun onError(ex: Exception) {
        XLogUtil.e(manager.TAG_ERROR + "rootApp onError Exception:${ex.message},,,,,,instanceId${instanceId},,,,,,ip${ip},,,requestId:$requestId")
        timer.cancel()
        clientConnect.element?.let {
            WebSocketManager.getInstance().closeConnect(it)
        }
        if (manager.takeResult(isSendResult)) {
            listener.operatorResult(requestId, instanceId, -1, "connect onError:${ex.message}", "")
        }
        isSendResult.element = false
    }

    override fun onOpen(handshakedata: ServerHandshake) {
        val connect = clientConnect.element
        if (connect != null) {
            // The live client is stored in the caller's holder before sending. The message carries
            // requestId, the app_root action, the rootSwitch and packageList payload and the
            // timeout, serialized with fastjson. If the holder is empty, only an error is logged:
            // the timer keeps running and nothing is reported here.
            webSocketClient.element = connect.client
            webSocketClient.element?.let { client ->
                val rootAppReq = ReqAppRoot(rootSwitch, packageList)
                val messageInfo = MessageInfo(requestId, "app_root", rootAppReq, timeout)
                WebSocketManager.getInstance().sendMessage(client, instanceId, ip, JSON.toJSONString(messageInfo))
            }
        } else {
            XLogUtil.e(manager.TAG_ERROR + "rootApp sendMessage fail,clientConnect==null,,,instanceId=${instanceId},,,ip=${ip},,,requestId:$requestId")
        }
    }

    override fun onRecMessage(message: String) {
        XLogUtil.d(manager.TAG + "rootApp 收到服务端返回 message:$message")
        timer.cancel()
        // The reply is parsed against the same app_root action name used when sending. Its code
        // and message are passed through unchanged.
        val messageResult = manager.parseMessage(instanceId, "app_root", message)
        clientConnect.element?.let {
            WebSocketManager.getInstance().closeConnect(it)
        }
        if (manager.takeResult(isSendResult)) {
            listener.operatorResult(requestId, instanceId, messageResult.code, messageResult.message, "")
        }
        isSendResult.element = false
    }
}
