/*
 * Callbacks for the cloud device link and its subscriptions. Four topics (app messages, clipboard,
 * resolution and brightness) each use the same pair of methods. A sub...Result method reports
 * whether subscribing worked, with a message and request id. A matching data method carries the
 * pushed values.
 */
package com.vc.videosdk.interfaces

interface SubscribeTopicListener {
    /**
     * 云机与SDK链接结果
     */
    fun connectResult(isConnected:Boolean)

    /**
     * 云机应用消息透传订阅结果
     */
    fun subMessageTransmissResult(isSubSuccess:Boolean,message:String,requestId:String)

    /**
     * 云机应用消息透传回调
     */
    fun messageCallback(packageName:String,message:String)

    /**
     * 云机剪贴板数据透传订阅
     */
    fun subClipboardTransmissResult(isSubSuccess:Boolean,message:String,requestId:String)

    /**
     * 云机剪贴板数据透传回调
     */
    fun clipboardCallback(content:String)

    /**
     * 云机分辨率订阅
     */
    fun subResolutionChangeResult(isSubSuccess:Boolean,message:String,requestId:String)

    /**
     * 云机分辨率改变回调
     */
    fun resolutionChange(width:Int,height:Int)

    /**
     * 云机亮度回调订阅
     */
    fun subScreenBrightResult(isSubSuccess:Boolean,message:String,requestId:String)

    /**
     * 云机屏幕亮度回调
     */
    fun screenBrightChange(value: Int)
}
