/*
 * A TimerTask that reports a sysNewDevice timeout. If the listener is non-null and
 * manager.takeResult(isSendResult) returns true, it calls back with Constant.TIME_CODE and
 * Constant.CALLBACK_MESSAGE_TIME_OUT under this requestId and instanceId, then logs the timeout
 * with the ip.
 */
package com.vc.videosdk

import com.vc.videosdk.custom.OperatorListener
import com.vc.videosdk.xlog.XLogUtil
import java.util.TimerTask
import kotlin.jvm.internal.Ref

/**
 * Reports a timeout to the listener when no sysNewDevice reply arrived in time.
 */
class VcOperateManagerSysNewDeviceTimeoutTask constructor(
    var listener: OperatorListener?,
    var isSendResult: Ref.BooleanRef,
    var requestId: String,
    var instanceId: String,
    var manager: VcOperateManager,
    var ip: String
) : TimerTask() {
    override fun run() {
        // With a null listener, the task does nothing at all, not even the takeResult check.
        if (listener != null) {
            // When takeResult returns false, the task stops before calling back or logging; the
            // flag is left as it is.
            if (!manager.takeResult(isSendResult)) return
            listener!!.operatorResult(requestId, instanceId, Constant.TIME_CODE, Constant.CALLBACK_MESSAGE_TIME_OUT, "")
            XLogUtil.d(manager.TAG + "sysNewDevice callback_message_time_out,,,requestId:" + requestId + ",,," +
                    "instanceId:" + instanceId + ",,,ip:" + ip)
        }
    }
}
