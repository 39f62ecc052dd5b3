/*
 * Sets an app's preview option on a cloud instance through a one-shot WebSocket exchange and
 * reports the outcome to an OperatorListener. onOpen sends an app_preview message built from
 * packageName and opt. The reply, an error or a close then ends the exchange. Each of these three
 * callbacks cancels the shared Timer, closes the ClientConnect held in the shared Ref, and calls
 * operatorResult only when takeResult on the shared isSendResult flag permits. Because these
 * holders belong to the caller, the caller sees the client and flag updates made here.
 */
package com.vc.videosdk

import com.alibaba.fastjson.JSON
import com.vc.videosdk.bean.ReqAppPreView
import com.vc.videosdk.custom.OperatorListener
import com.vc.videosdk.interfaces.WebSocketConnectListener
import com.vc.videosdk.message.MessageInfo
import com.vc.videosdk.xlog.XLogUtil
import java.util.Timer
import kotlin.jvm.internal.Ref
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake

/**
 * 监听-应用预览设置
 */
class SetAppPreViewConnectListener(
    private val clientConnect: Ref.ObjectRef<ClientConnect?>,
    private val webSocketClient: Ref.ObjectRef<WebSocketClient?>,
    private val manager: VcOperateManager,
    private val instanceId: String,
    private val ip: String,
    private val requestId: String,
    private val packageName: String,
    private val opt: Int,
    private val timeout: Int,
    private val timer: Timer,
    private val isSendResult: Ref.BooleanRef,
    private val listener: OperatorListener
) :
    WebSocketConnectListener {

    override fun onClose(code: Int, reason: String, remote: Boolean) {
        XLogUtil.d(manager.TAG + "setAppPreView connect onClose code:$code,,,,,reason:$reason,,,remote:$remote,,,instanceId:${instanceId},,,ip:${ip},,,requestId:$requestId")
        // The timer is stopped before anything else so a timeout result cannot race the close
        // result.
        timer.cancel()
        clientConnect.element?.let {
            WebSocketManager.getInstance().closeConnect(it)
        }
        // A close always maps to code -1 with the reason text, and only when the shared flag still
        // permits a report.
        if (manager.takeResult(isSendResult)) {
            listener.operatorResult(requestId, instanceId, -1, " connect onClose:$reason", "")
        }
        isSendResult.element = false
    }

    override fun onError(ex: Exception) {
        XLogUtil.e(manager.TAG_ERROR + "setAppPreView onError Exception:${ex.message},,,,,,instanceId${instanceId},,,,,,ip${ip},,,requestId:$requestId")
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
            // The holder is filled only once the socket is open. ReqAppPreView(packageName, opt)
            // travels as the payload of an app_preview MessageInfo. A missing ClientConnect just
            // logs, and no result or timer cancel happens on that path.
            webSocketClient.element = connect.client
            webSocketClient.element?.let { client ->
                val messageInfo = MessageInfo(requestId, "app_preview", ReqAppPreView(packageName, opt), timeout)
                WebSocketManager.getInstance().sendMessage(client, instanceId, ip, JSON.toJSONString(messageInfo))
            }
        } else {
            XLogUtil.e(manager.TAG_ERROR + "setAppPreView() sendMessage fail,clientConnect==null,,,instanceId=${instanceId},,,ip=${ip},,,requestId:$requestId")
        }
    }

    override fun onRecMessage(message: String) {
        XLogUtil.d(manager.TAG + "setAppPreView 收到服务端返回 message:$message")
        timer.cancel()
        // "app_preview" must match the action sent in onOpen so that parseMessage reads the reply
        // for the same operation.
        val messageResult = manager.parseMessage(instanceId, "app_preview", message)
        clientConnect.element?.let {
            WebSocketManager.getInstance().closeConnect(it)
        }
        if (manager.takeResult(isSendResult)) {
            listener.operatorResult(requestId, instanceId, messageResult.code, messageResult.message, "")
        }
        isSendResult.element = false
    }
}
