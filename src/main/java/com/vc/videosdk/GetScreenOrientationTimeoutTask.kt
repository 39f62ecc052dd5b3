/*
 * Timer task that ends a getScreenOrientation request with a timeout: it reports
 * Constant.TIME_CODE and the timeout message, then logs the request details.
 */
package com.vc.videosdk

import com.vc.videosdk.custom.OperatorListener
import com.vc.videosdk.xlog.XLogUtil
import java.util.TimerTask
import kotlin.jvm.internal.Ref

/**
 * @Package:        com.vc.videosdk
 * @ClassName:      GetScreenOrientationTimeoutTask
 */
internal class GetScreenOrientationTimeoutTask(
    private val listener: OperatorListener?,
    private val isSendResult: Ref.BooleanRef,
    private val requestId: String,
    private val instanceId: String,
    private val manager: VcOperateManager,
    private val ip: String
) : TimerTask() {

    override fun run() {
        listener?.apply {
            // The non-local return skips the report when takeResult refuses; with a null listener
            // takeResult is never called at all.
            if (!manager.takeResult(isSendResult)) return
            operatorResult(requestId, instanceId, Constant.TIME_CODE, Constant.CALLBACK_MESSAGE_TIME_OUT, "")
            XLogUtil.d(manager.TAG + "getScreenOrientation callback_message_time_out,,,requestId:" + requestId +
                    ",,,instanceId:" + instanceId +
                    ",,,ip:" + ip)
        }
    }
}
