/*
 * A TimerTask that reports a stopApp timeout. When run with a non-null listener, it sends
 * Constant.TIME_CODE and Constant.CALLBACK_MESSAGE_TIME_OUT under this requestId, but only if
 * manager.takeResult(isSendResult) returns true, and it logs afterwards.
 */
package com.vc.videosdk

import com.vc.videosdk.custom.OperatorListener
import com.vc.videosdk.xlog.XLogUtil
import java.util.TimerTask
import kotlin.jvm.internal.Ref

/**
 * Reports a timeout to the listener when no stopApp reply arrived in time.
 */
class VcOperateManagerStopAppTimeoutTask constructor(
    var listener: OperatorListener?,
    var isSendResult: Ref.BooleanRef,
    var requestId: String,
    var instanceId: String,
    var manager: VcOperateManager,
    var ip: String
) : TimerTask() {
    override fun run() {
        if (listener != null) {
            // When takeResult returns false, the task ends without a callback or a log line;
            // unlike the connect listeners, it never writes the flag itself.
            if (!manager.takeResult(isSendResult)) return
            listener!!.operatorResult(requestId, instanceId, Constant.TIME_CODE, Constant.CALLBACK_MESSAGE_TIME_OUT, "")
            XLogUtil.d(manager.TAG + "stopApp callback_message_time_out,,,requestId:" + requestId + ",,," +
                    "instanceId:" + instanceId + ",,,ip:" + ip)
        }
    }
}
