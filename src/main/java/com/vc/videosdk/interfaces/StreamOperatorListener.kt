/*
 * Stream operation callback giving a success flag, message and request id.
 */
package com.vc.videosdk.interfaces

interface StreamOperatorListener {
    fun onCallback(isSuccess: Boolean, message: String, requestId: String)
}
