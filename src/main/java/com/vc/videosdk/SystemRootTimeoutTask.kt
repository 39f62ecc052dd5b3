/*
 * A timer task that reports a timeout for a systemRoot request. If
 * manager.takeResult(isSendResult) permits, it sends Constant.TIME_CODE and the timeout message
 * with empty data to the listener, then logs the requestId, instanceId and ip.
 */
package com.vc.videosdk

import com.vc.videosdk.custom.OperatorListener
import com.vc.videosdk.xlog.XLogUtil
import java.util.TimerTask
import kotlin.jvm.internal.Ref

class SystemRootTimeoutTask(
    private val listener: OperatorListener, private val isSendResult: Ref.BooleanRef,
    private val requestId: String, private val instanceId: String, private val manager: VcOperateManager,
    private val ip: String
) : TimerTask() {
    override fun run() {
        if (listener != null) {
            // Without permission from takeResult, the task does nothing at all, neither reporting
            // nor logging.
            if (!manager.takeResult(isSendResult)) return
            listener.operatorResult(
                    requestId,
                    instanceId,
                    Constant.TIME_CODE,
                    Constant.CALLBACK_MESSAGE_TIME_OUT,
                    ""
            )
            XLogUtil.d(
                manager.TAG + "systemRoot callback_message_time_out,,,requestId:" + requestId
                        + ",,,instanceId:" + instanceId + ",,,ip:" + ip
            )
        }
    }
}
