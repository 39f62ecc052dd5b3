/*
 * Declares the callbacks that a cloud-phone driver raises toward the cloud-play screen: init and
 * connect results, disconnects, first frame and rotation, latency, messages, dialogs and game
 * updates. CloudPhoneListenerImpl gives every callback an empty body, so a listener can extend it
 * and override only the events it handles.
 */
package com.a3733.plugin.cloud.cloud

import com.a3733.plugin.cloud.bean.BeanCloudApkInfo

/**
 * What a cloud-phone session reports to the cloud-play screen.
 */
interface CloudPhoneListener {
    fun onInitSuccess()
    fun onInitFail(code: Int, msg: String?)
    fun onConnectSuccess()
    fun onConnectFail(code: Int, msg: String?)
    fun onDisconnected(code: Int)
    fun onStopped()
    fun onRenderedFirstFrame(w: Int, h: Int)

    /** 0 is portrait, anything else landscape. */
    fun onScreenRotation(screenOrient: Int)
    fun onDelay(delay: Long)
    fun onControlVideo(code: Int, msg: Int)
    fun onTransparentMsgFail(code: Int, data: String?, uuid: String?)
    fun onDealMsg(type: Int, data: String?, bindSrv: String?)
    fun onTipDialog(msg: String?)
    fun onAction(actionJson: String?)
    fun onClose()
    fun onUpdateGame(apkInfo: BeanCloudApkInfo?)
}

/**
 * A CloudPhoneListener that does nothing; callers override what they need.
 */
open class CloudPhoneListenerImpl : CloudPhoneListener {
    /**
     * Each override is empty, so an unhandled event is silently ignored. A callback added to
     * CloudPhoneListener needs an empty override here as well, or this open class no longer
     * compiles.
     */
    override fun onInitSuccess() {}
    override fun onInitFail(code: Int, msg: String?) {}
    override fun onConnectSuccess() {}
    override fun onConnectFail(code: Int, msg: String?) {}
    override fun onDisconnected(code: Int) {}
    override fun onStopped() {}
    override fun onRenderedFirstFrame(w: Int, h: Int) {}
    override fun onScreenRotation(screenOrient: Int) {}
    override fun onDelay(delay: Long) {}
    override fun onControlVideo(code: Int, msg: Int) {}
    override fun onTransparentMsgFail(code: Int, data: String?, uuid: String?) {}
    override fun onDealMsg(type: Int, data: String?, bindSrv: String?) {}
    override fun onTipDialog(msg: String?) {}
    override fun onAction(actionJson: String?) {}
    override fun onClose() {}
    override fun onUpdateGame(apkInfo: BeanCloudApkInfo?) {}
}
