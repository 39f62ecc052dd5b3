/*
 * Callback giving screen width and height, with a message and request id.
 */
package com.vc.videosdk.interfaces

interface ScreenResolutionListener{
    fun onResult(width:Int,height:Int,message: String, requestId: String)
}
