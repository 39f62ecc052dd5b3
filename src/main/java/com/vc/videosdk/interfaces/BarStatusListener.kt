/*
 * Callback for a status bar query, giving an integer status with a message and request id.
 */
package com.vc.videosdk.interfaces

interface BarStatusListener {
    /**
     * 状态栏是否隐藏
     */
    fun onResult(status: Int, message: String, requestId: String)
}
