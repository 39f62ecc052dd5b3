/*
 * Receives messages as an integer type plus optional string data.
 */
package com.a3733.plugin.cloud.ipc

interface ICloudMsgListener {
    fun sendMsg(type: Int, data: String?)
}
