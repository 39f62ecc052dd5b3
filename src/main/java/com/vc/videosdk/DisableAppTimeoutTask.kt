/*
 * Timer task that reports a timeout for a disable-app request when it fires, unless
 * manager.takeResult on the given isSendResult flag returns false.
 */
package com.vc.videosdk

import com.vc.videosdk.custom.OperatorListener
import com.vc.videosdk.xlog.XLogUtil

import java.util.TimerTask

import kotlin.jvm.internal.Ref

internal class DisableAppTimeoutTask(
    private val listener: OperatorListener?,
    private val isSendResult: Ref.BooleanRef,
    private val requestId: String,
    private val instanceId: String,
    private val manager: VcOperateManager,
    private val ip: String
) : TimerTask() {
    override fun run() {
        // With a null listener the task does nothing at all, including logging.
        if (listener != null) {
            if (!manager.takeResult(isSendResult)) return
            // Reports Constant.TIME_CODE with the timeout message; the log line is written only
            // after the callback returns.
            listener.operatorResult(
                requestId,
                instanceId,
                Constant.TIME_CODE,
                Constant.CALLBACK_MESSAGE_TIME_OUT,
                ""
            )
            XLogUtil.d(
                manager.TAG + "disableApp callback_message_time_out" +
                        ",,,requestId:" + requestId + ",,,instanceId:" + instanceId + ",,,ip:" + ip
            )
        }
    }
}
