/*
 * A TimerTask that reports a sysDpi timeout. With a non-null listener, it calls back with
 * Constant.TIME_CODE and Constant.CALLBACK_MESSAGE_TIME_OUT for this requestId, but only if
 * manager.takeResult(isSendResult) returns true, and then logs the timeout.
 */
package com.vc.videosdk

import com.vc.videosdk.custom.OperatorListener
import com.vc.videosdk.xlog.XLogUtil
import java.util.TimerTask
import kotlin.jvm.internal.Ref

/**
 * Reports a timeout to the listener when no sysDpi reply arrived in time.
 */
class VcOperateManagerSysDpiTimeoutTask constructor(
    var listener: OperatorListener?,
    var isSendResult: Ref.BooleanRef,
    var requestId: String,
    var instanceId: String,
    var manager: VcOperateManager,
    var ip: String
) : TimerTask() {
    override fun run() {
        if (listener != null) {
            // A false takeResult ends the task with no callback and no log, and the task never
            // changes the flag itself.
            if (!manager.takeResult(isSendResult)) return
            listener!!.operatorResult(requestId, instanceId, Constant.TIME_CODE, Constant.CALLBACK_MESSAGE_TIME_OUT, "")
            XLogUtil.d(manager.TAG + "sysDpi callback_message_time_out,,,requestId:" + requestId + ",,," +
                    "instanceId:" + instanceId + ",,,ip:" + ip)
        }
    }
}
