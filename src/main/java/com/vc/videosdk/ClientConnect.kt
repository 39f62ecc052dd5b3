package com.vc.videosdk

import org.java_websocket.client.WebSocketClient

/**
 * Every field is a var, so equals and hashCode change when any of them is reassigned. Avoid using
 * an instance as a map key while it can still change.
 */
data class ClientConnect(
    /**
     * WebSocket 实例 ID。用来标记webSocket实例，方便日志排查
     */
    var instanceId: String,

    /**
     * WebSocket 设备 IP
     */
    var ip: String,

    /**
     * WebSocket Token
     */
    var token: String,

    /**
     * WebSocketClient
     */
    var client: WebSocketClient,
)
