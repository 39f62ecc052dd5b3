/*
 * Timer task that, on firing, gives the getHideAppList caller a timeout result with
 * Constant.TIME_CODE and empty data, as long as the listener is non-null and manager.takeResult
 * accepts isSendResult.
 */
package com.vc.videosdk

import com.vc.videosdk.custom.OperatorListener
import com.vc.videosdk.xlog.XLogUtil
import java.util.TimerTask
import kotlin.jvm.internal.Ref

/**
 * @Package:        com.vc.videosdk
 * @ClassName:      GetHideAppListTimeoutTask
 */
internal class GetHideAppListTimeoutTask(
    private val listener: OperatorListener?,
    private val isSendResult: Ref.BooleanRef,
    private val requestId: String,
    private val instanceId: String,
    private val manager: VcOperateManager,
    private val ip: String
) : TimerTask() {

    override fun run() {
        listener?.apply {
            // Returning here exits run, so neither the callback nor the log happens when
            // takeResult declines.
            if (!manager.takeResult(isSendResult)) return
            operatorResult(requestId, instanceId, Constant.TIME_CODE, Constant.CALLBACK_MESSAGE_TIME_OUT, "")
            XLogUtil.d(manager.TAG + "getHideAppList callback_message_time_out,,,requestId:" + requestId +
                    ",,,instanceId:" + instanceId +
                    ",,,ip:" + ip)
        }
    }
}
