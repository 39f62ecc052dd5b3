/*
 * Callback for an operation's outcome, matched back by request id and instance id.
 */
package com.vc.videosdk.custom

interface OperatorListener {
    fun operatorResult(requestId:String,instanceId:String,code:Int,message:String,data:String)
}
