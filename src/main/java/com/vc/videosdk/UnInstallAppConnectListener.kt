/*
 * Sends one app_uninstall request for packageName over the WebSocket in the shared clientConnect
 * ref and delivers a single outcome to the listener. The send happens in onOpen, which builds a
 * MessageInfo around ReqUnInstallApp and serializes it with fastjson. The reply, error and close
 * callbacks each run the same steps in order: cancel the timer, close the connection, and then
 * call operatorResult only if manager.takeResult(isSendResult) allows it. The isSendResult flag is
 * shared through its Ref with whoever created this listener.
 */
package com.vc.videosdk

import com.alibaba.fastjson.JSON
import com.vc.videosdk.bean.ReqUnInstallApp
import com.vc.videosdk.custom.OperatorListener
import com.vc.videosdk.interfaces.WebSocketConnectListener
import com.vc.videosdk.message.MessageInfo
import com.vc.videosdk.xlog.XLogUtil
import java.util.Timer
import kotlin.jvm.internal.Ref
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake

/**
 * Sends the "app_uninstall" request once connected and reports the server's reply to [listener].
 */
class UnInstallAppConnectListener(
    private val clientConnect: Ref.ObjectRef<ClientConnect>,
    private val webSocketClient: Ref.ObjectRef<WebSocketClient>,
    private val manager: VcOperateManager,
    private val instanceId: String,
    private val ip: String,
    private val requestId: String,
    private val packageName: String,
    private val timeout: Int,
    private val timer: Timer,
    private val isSendResult: Ref.BooleanRef,
    private val listener: OperatorListener,
) : WebSocketConnectListener {
    /**
     * The connection's client is stored in the webSocketClient ref first, so the caller can reach
     * it too. A null client means the request is silently not sent. A null clientConnect only logs
     * an error, and no result is reported from this method.
     */
    override fun onOpen(handshakedata: ServerHandshake) {
        if (clientConnect.element != null) {
            webSocketClient.element = clientConnect.element!!.client
            if (webSocketClient.element != null) {
                val data = ReqUnInstallApp(packageName)
                // The request id, the "app_uninstall" type, the package payload and the timeout go
                // into one message; parseMessage later gets the same type string.
                val clientMessage = MessageInfo(
                    requestId,
                    "app_uninstall",
                    data,
                    timeout
                )
                WebSocketManager.getInstance().sendMessage(
                    webSocketClient.element, instanceId, ip,
                    JSON.toJSONString(clientMessage)
                )
            }
        } else {
            XLogUtil.e(
                manager.TAG_ERROR + "unInstallApp() sendMessage fail,clientConnect==null," +
                        ",,instanceId=" + instanceId + ",,,ip=" + ip +
                        ",,,requestId:" + requestId
            )
        }
    }

    override fun onRecMessage(message: String) {
        XLogUtil.d(manager.TAG + "unInstallApp 收到服务端返回 message:$message")
        // Timer.cancel drops every task still scheduled on this Timer, so none of them runs once a
        // reply has arrived.
        timer.cancel()
        val con = manager.parseMessage(instanceId, "app_uninstall", message)
        if (clientConnect.element != null) {
            WebSocketManager.getInstance().closeConnect(clientConnect.element)
        }
        // The server's code and message are forwarded only when takeResult returns true.
        // Afterwards the flag is set false regardless, so a second callback on this connection
        // sees false.
        if (manager.takeResult(isSendResult)) {
            listener.operatorResult(
                requestId, instanceId, con.code, con.message, ""
            )
        }
        isSendResult.element = false
    }

    override fun onError(ex: Exception) {
        XLogUtil.e(
            manager.TAG_ERROR + "unInstallApp onError" +
                    " Exception:${ex.message}" +
                    ",,,,,,instanceId" + instanceId + ",,,,,,ip$ip" +
                    ",,,requestId:$requestId"
        )
        timer.cancel()
        if (clientConnect.element != null) {
            WebSocketManager.getInstance().closeConnect(clientConnect.element)
        }
        // An error becomes code -1 with "connect onError:" plus the exception message; a null
        // message gives "connect onError:null".
        if (manager.takeResult(isSendResult)) {
            listener.operatorResult(
                requestId, instanceId, -1, "connect onError:" + ex.message, ""
            )
        }
        isSendResult.element = false
    }

    override fun onClose(code: Int, reason: String, remote: Boolean) {
        XLogUtil.d(
            manager.TAG + "unInstallApp connect onClose code:" + code + ",,,,,reason:$reason,,," +
                    "remote:$remote,,,instanceId:$instanceId,,,ip:$ip,,,requestId:$requestId"
        )
        timer.cancel()
        if (clientConnect.element != null) {
            WebSocketManager.getInstance().closeConnect(clientConnect.element)
        }
        // A close is reported as -1 with a leading space before "connect onClose:" and the given
        // reason.
        if (manager.takeResult(isSendResult)) {
            listener.operatorResult(
                requestId, instanceId, -1, " connect onClose:$reason", ""
            )
        }
        isSendResult.element = false
    }
}
