/*
 * Sends a sys_clipboard request carrying the given content once the WebSocket connection opens,
 * and converts the first outcome (a reply, a close or an error) into a result on the
 * OperatorListener. The caller shares state through Ref boxes. clientConnect supplies the socket,
 * webSocketClient receives the open client here, and isSendResult decides through
 * manager.takeResult whether a result may be reported. Every outcome handler cancels the timer,
 * closes the connection, reports when allowed and then clears the flag. A timeout task checks the
 * same kind of flag, so the flag rather than event order decides who reports.
 */
package com.vc.videosdk

import com.alibaba.fastjson.JSON
import com.vc.videosdk.bean.ReqClipboard
import com.vc.videosdk.custom.OperatorListener
import com.vc.videosdk.interfaces.WebSocketConnectListener
import com.vc.videosdk.message.MessageInfo
import com.vc.videosdk.xlog.XLogUtil

import java.util.Timer

import kotlin.jvm.internal.Ref

import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake

internal class ClipBoardConnectListener(
    private val clientConnect: Ref.ObjectRef<ClientConnect?>,
    private val webSocketClient: Ref.ObjectRef<WebSocketClient?>,
    private val manager: VcOperateManager,
    private val instanceId: String,
    private val ip: String,
    private val requestId: String,
    private val content: String,
    private val timeout: Int,
    private val timer: Timer,
    private val isSendResult: Ref.BooleanRef,
    private val listener: OperatorListener
) : WebSocketConnectListener {
    /**
     * Handles a close that comes before any reply, reporting -1 and " connect onClose:" plus the
     * reason. For example, reason "gone" gives " connect onClose:gone".
     */
    override fun onClose(code: Int, reason: String, remote: Boolean) {
        XLogUtil.d(
            manager.TAG + "clipBoard connect onClose" +
                    " code:" + code + ",,,,,reason:" + reason + ",,,remote:" + remote + ",,,instanceId:" + instanceId + ",,,ip:" + ip + ",,,requestId:" + requestId
        )
        // Cancelling the java.util.Timer drops any task still scheduled on it, such as a pending
        // timeout, and makes the Timer unusable for new tasks.
        timer.cancel()
        val element = clientConnect.element
        if (element != null) {
            // Releases the connection only if clientConnect holds one.
            WebSocketManager.instance.closeConnect(element)
        }
        // No callback is made unless takeResult returns true for the shared flag.
        if (manager.takeResult(isSendResult)) {
            listener.operatorResult(
                requestId,
                instanceId,
                -1,
                " connect onClose:" + reason,
                ""
            )
        }
        // The flag is cleared even when nothing was reported, so later checks on this ref see
        // false.
        isSendResult.element = false
    }

    /**
     * Transport error path with the same teardown order as onClose. If ex.message is null, the
     * reported text is "connect onError:null".
     */
    override fun onError(ex: Exception) {
        XLogUtil.e(
            manager.TAG + "clipBoard onError Exception:" + ex.message +
                    ",,,,,,instanceId" + instanceId + ",,,,,,ip" + ip + ",,,requestId:" + requestId
        )
        timer.cancel()
        val element = clientConnect.element
        if (element != null) {
            WebSocketManager.instance.closeConnect(element)
        }
        if (manager.takeResult(isSendResult)) {
            listener.operatorResult(
                requestId,
                instanceId,
                -1,
                "connect onError:" + ex.message,
                ""
            )
        }
        isSendResult.element = false
    }

    /**
     * The request is sent only from here, after the handshake, so a connection that never opens
     * sends nothing.
     */
    override fun onOpen(handshakedata: ServerHandshake) {
        if (clientConnect.element != null) {
            // Publishes the live client into the caller's ref before sending. If that client is
            // null, nothing is sent or logged and no result is reported from here.
            webSocketClient.element = clientConnect.element!!.client
            val client = webSocketClient.element
            if (client != null) {
                val data = ReqClipboard(content)
                // Wraps requestId, the sys_clipboard command, the clipboard content and the
                // timeout in one envelope, which fastjson turns into the JSON text that is sent.
                val messageInfo = MessageInfo(
                    requestId,
                    "sys_clipboard",
                    data,
                    timeout
                )
                WebSocketManager.instance.sendMessage(
                    client,
                    instanceId,
                    ip,
                    JSON.toJSONString(messageInfo)
                )
            }
        } else {
            // A missing ClientConnect is only logged; this branch reports no result.
            XLogUtil.e(
                manager.TAG_ERROR + "clipBoard sendMessage fail" +
                        ",clientConnect==null,,,instanceId=" + instanceId +
                        ",,,ip=" + ip + ",,,requestId:" + requestId
            )
        }
    }

    /**
     * Each received message is handled as the final answer, so the connection is closed right
     * after it.
     */
    override fun onRecMessage(message: String) {
        XLogUtil.d(
            manager.TAG + "clipBoard \u6536\u5230\u670d\u52a1\u7aef\u8fd4\u56de message:" +
                    message
        )
        timer.cancel()
        // Parses with the same command name used when sending, and forwards the parsed code and
        // message unchanged.
        val result = manager.parseMessage(instanceId, "sys_clipboard", message)
        val element = clientConnect.element
        if (element != null) {
            WebSocketManager.instance.closeConnect(element)
        }
        if (manager.takeResult(isSendResult)) {
            listener.operatorResult(requestId, instanceId, result.code, result.message, "")
        }
        isSendResult.element = false
    }
}
