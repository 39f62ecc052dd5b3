/*
 * Callback giving the screen orientation as an integer, with a message and request id.
 */
package com.vc.videosdk.interfaces

interface ScreenOrientationListener {
    fun onResult(orientation: Int, message: String, requestId: String)
}
