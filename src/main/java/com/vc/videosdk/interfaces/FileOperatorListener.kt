/*
 * File operation callback: integer progress, success with a file path, or failure with a message.
 */
package com.vc.videosdk.interfaces

interface FileOperatorListener{
    fun onProgress(progressValue:Int)

    fun onSuccess(message:String,requestId:String,filePath:String)

    fun onFail(message:String,requestId:String)
}
