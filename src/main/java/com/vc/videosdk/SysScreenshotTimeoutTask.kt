/*
 * A timer task that reports a sys_screenshot timeout. It calls the listener with
 * Constant.TIME_CODE, the timeout message and empty data only when
 * manager.takeResult(isSendResult) returns true, and logs the timeout afterwards.
 */
package com.vc.videosdk

import com.vc.videosdk.custom.OperatorListener
import com.vc.videosdk.xlog.XLogUtil
import java.util.TimerTask
import kotlin.jvm.internal.Ref

class SysScreenshotTimeoutTask(
    private val listener: OperatorListener, private val isSendResult: Ref.BooleanRef,
    private val requestId: String, private val instanceId: String, private val manager: VcOperateManager,
    private val ip: String
) : TimerTask() {
    override fun run() {
        if (listener != null) {
            // A refusal from takeResult ends the task here, so no timeout report or log line is
            // produced.
            if (!manager.takeResult(isSendResult)) return
            listener.operatorResult(
                requestId,
                instanceId,
                Constant.TIME_CODE,
                Constant.CALLBACK_MESSAGE_TIME_OUT,
                ""
            )
            XLogUtil.d(
                manager.TAG + "sysScreenshot callback_message_time_out,,,requestId:" + requestId
                        + ",,,instanceId:" + instanceId + ",,,ip:" + ip
            )
        }
    }
}
