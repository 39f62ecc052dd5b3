/*
 * WebSocket callbacks for the preview channel: the same events as WebSocketConnectListener, plus
 * onMessage, which delivers binary messages as a ByteBuffer.
 */
package com.vc.videosdk.interfaces

import org.java_websocket.handshake.ServerHandshake
import java.nio.ByteBuffer

interface PreviewConnectListener {
    fun onOpen(handshakedata: ServerHandshake)

    fun onClose(code: Int, reason: String, remote: Boolean)

    fun onRecMessage(message: String)

    fun onError(ex: Exception)

    fun onMessage(bytes: ByteBuffer)
}
