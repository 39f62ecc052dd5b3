/*
 * Changes a cloud instance's screen orientation through a single WebSocket request and reports the
 * result once to an OperatorListener. Opening the socket sends a sys_set_screen_orientation
 * message carrying the orientation value and timeout. The first reply, error or close then cancels
 * the shared Timer, closes the connection held in the ClientConnect Ref, and reports through
 * operatorResult if takeResult on the shared isSendResult flag allows. The Ref holders are
 * supplied by the caller, so client and flag changes made here are visible to the caller.
 */
package com.vc.videosdk

import com.alibaba.fastjson.JSON
import com.vc.videosdk.bean.ReqSetScreenOrientation
import com.vc.videosdk.custom.OperatorListener
import com.vc.videosdk.interfaces.WebSocketConnectListener
import com.vc.videosdk.message.MessageInfo
import com.vc.videosdk.xlog.XLogUtil
import java.util.Timer
import kotlin.jvm.internal.Ref
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake

/**
 * 监听-横竖屏回调
 */
class SetScreenOrientationConnectListener(
    private val clientConnect: Ref.ObjectRef<ClientConnect?>,
    private val webSocketClient: Ref.ObjectRef<WebSocketClient?>,
    private val manager: VcOperateManager,
    private val instanceId: String,
    private val ip: String,
    private val requestId: String,
    private val orientation: Int,
    private val timeout: Int,
    private val timer: Timer,
    private val isSendResult: Ref.BooleanRef,
    private val listener: OperatorListener
) :
    WebSocketConnectListener {

    override fun onClose(code: Int, reason: String, remote: Boolean) {
        XLogUtil.d(manager.TAG + "setScreenOrientation connect onClose code:$code,,,,,reason:$reason,,,remote:$remote,,,instanceId:${instanceId},,,ip:${ip},,,requestId:$requestId")
        // Cancelling here keeps the shared timer from later delivering a timeout for a request
        // that has already closed.
        timer.cancel()
        clientConnect.element?.let {
            WebSocketManager.getInstance().closeConnect(it)
        }
        // The result is code -1 with the close reason. The shared flag is set false afterwards in
        // every case, whether or not the report went out.
        if (manager.takeResult(isSendResult)) {
            listener.operatorResult(requestId, instanceId, -1, " connect onClose:$reason", "")
        }
        isSendResult.element = false
    }

    override fun onError(ex: Exception) {
        XLogUtil.e(manager.TAG_ERROR + "setScreenOrientation onError Exception:${ex.message},,,,,,instanceId${instanceId},,,,,,ip${ip},,,requestId:$requestId")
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
            // The connection's client is copied into the caller-owned holder, then the orientation
            // request is sent as fastjson text. When ClientConnect is null, only an error is
            // logged: no message, no timer cancel, no result.
            webSocketClient.element = connect.client
            webSocketClient.element?.let { client ->
                val messageInfo = MessageInfo(requestId, "sys_set_screen_orientation", ReqSetScreenOrientation(orientation), timeout)
                WebSocketManager.getInstance().sendMessage(client, instanceId, ip, JSON.toJSONString(messageInfo))
            }
        } else {
            XLogUtil.e(manager.TAG_ERROR + "setScreenOrientation() sendMessage fail,clientConnect==null,,,instanceId=${instanceId},,,ip=${ip},,,requestId:$requestId")
        }
    }

    override fun onRecMessage(message: String) {
        XLogUtil.d(manager.TAG + "setScreenOrientation 收到服务端返回 message:$message")
        timer.cancel()
        // Parsing uses the sys_set_screen_orientation action sent in onOpen. The parsed code and
        // message become the operatorResult arguments.
        val messageResult = manager.parseMessage(instanceId, "sys_set_screen_orientation", message)
        clientConnect.element?.let {
            WebSocketManager.getInstance().closeConnect(it)
        }
        if (manager.takeResult(isSendResult)) {
            listener.operatorResult(requestId, instanceId, messageResult.code, messageResult.message, "")
        }
        isSendResult.element = false
    }
}
