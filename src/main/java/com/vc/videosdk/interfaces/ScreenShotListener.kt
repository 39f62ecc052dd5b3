/*
 * Screenshot callback: success flag, message, request id and saved file path.
 */
package com.vc.videosdk.interfaces

interface ScreenShotListener {
    fun onResult(isSuccess: Boolean, message: String, requestId: String, filePath: String)
}
