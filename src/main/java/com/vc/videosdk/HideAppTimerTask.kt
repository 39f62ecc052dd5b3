/*
 * Reports a hide-app timeout when its Timer fires: if a listener is set and takeResult accepts the
 * flag, it sends Constant.TIME_CODE with the timeout message and empty data, then logs.
 */
package com.vc.videosdk

import com.vc.videosdk.custom.OperatorListener
import com.vc.videosdk.xlog.XLogUtil
import java.util.TimerTask
import kotlin.jvm.internal.Ref

class HideAppTimerTask(
    private val listener: OperatorListener?,
    private val isSendResult: Ref.BooleanRef,
    private val requestId: String,
    private val instanceId: String,
    private val manager: VcOperateManager,
    private val ip: String
) : TimerTask() {
    /**
     * A null listener skips everything, including the flag check; run never closes a connection or
     * clears the flag itself.
     */
    override fun run() {
        if (listener != null) {
            if (!manager.takeResult(isSendResult)) return
            listener.operatorResult(requestId, instanceId, Constant.TIME_CODE, Constant.CALLBACK_MESSAGE_TIME_OUT, "")
            XLogUtil.d("${manager.TAG}hideApp callback_message_time_out,,,requestId:$requestId,,,instanceId:$instanceId,,,ip:$ip")
        }
    }

}
