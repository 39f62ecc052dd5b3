/*
 * Timer task that, when it runs, reports a timeout (Constant.TIME_CODE and its message) for its
 * requestId and instanceId through the listener.
 */
package com.vc.videosdk

import com.vc.videosdk.custom.OperatorListener
import com.vc.videosdk.xlog.XLogUtil
import java.util.TimerTask
import kotlin.jvm.internal.Ref

/**
 * 判断超时，直接返回超时结果
 */
class SetScreenOrientationTimerTask(
    private val listener: OperatorListener?,
    private val isSendResult: Ref.BooleanRef,
    private val requestId: String,
    private val instanceId: String,
    private val manager: VcOperateManager,
    private val ip: String
) : TimerTask() {

    override fun run() {
        listener?.let {
            // Nothing happens when the listener is null. A false result from takeResult on the
            // shared flag returns early, skipping both callback and log.
            if (!manager.takeResult(isSendResult)) return
            it.operatorResult(requestId, instanceId, Constant.TIME_CODE, Constant.CALLBACK_MESSAGE_TIME_OUT, "")
            XLogUtil.d(manager.TAG + "setScreenOrientation callback_message_time_out,,,requestId:$requestId,,,instanceId:$instanceId,,,ip:$ip")
        }
    }
}
