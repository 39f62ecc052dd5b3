/*
 * Reports a stream-quality-config timeout when its Timer fires: with a listener present and
 * takeResult accepting the flag, it sends Constant.TIME_CODE, the timeout message and empty data,
 * then logs.
 */
package com.vc.videosdk

import com.vc.videosdk.custom.OperatorListener
import com.vc.videosdk.xlog.XLogUtil
import java.util.TimerTask
import kotlin.jvm.internal.Ref

class GetStreamQualityConfigTimerTask(
    private val listener: OperatorListener?,
    private val isSendResult: Ref.BooleanRef,
    private val requestId: String,
    private val instanceId: String,
    private val manager: VcOperateManager,
    private val ip: String
) : TimerTask() {
    /**
     * A null listener means the flag is never consulted; run neither closes a connection nor sets
     * the flag false.
     */
    override fun run() {
        if (listener != null) {
            if (!manager.takeResult(isSendResult)) return
            listener.operatorResult(requestId, instanceId, Constant.TIME_CODE, Constant.CALLBACK_MESSAGE_TIME_OUT, "")
            XLogUtil.d("${manager.TAG}getStreamQualityConfig callback_message_time_out,,,requestId:${requestId},,,instanceId:${instanceId},,,ip:${ip}")
        }
    }
}
