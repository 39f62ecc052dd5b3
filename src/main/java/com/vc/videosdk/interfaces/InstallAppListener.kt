/*
 * App install callback passing a success flag, message, request id and extra data.
 */
package com.vc.videosdk.interfaces

interface InstallAppListener {
    fun onCallback(isSuccess: Boolean, message: String, requestId: String, data: String)
}
