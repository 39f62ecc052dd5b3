/*
 * Text WebSocket events: open with the server handshake, close with code, reason and remote flag,
 * string messages, and errors.
 */
package com.vc.videosdk.interfaces

import org.java_websocket.handshake.ServerHandshake

interface WebSocketConnectListener {
    fun onOpen(handshakedata: ServerHandshake)

    fun onClose(code: Int, reason: String, remote: Boolean)

    fun onRecMessage(message: String)

    fun onError(ex: Exception)
}
