/*
 * Timer task that reports Constant.TIME_CODE with the timeout message for one request when it
 * runs, gated by the shared isSendResult flag.
 */
package com.vc.videosdk

import com.vc.videosdk.custom.OperatorListener
import com.vc.videosdk.xlog.XLogUtil
import java.util.TimerTask
import kotlin.jvm.internal.Ref

/**
 * 判断超时，直接返回超时结果
 */
class StartAppTimerTask(
    private val listener: OperatorListener?,
    private val isSendResult: Ref.BooleanRef,
    private val requestId: String,
    private val instanceId: String,
    private val manager: VcOperateManager,
    private val ip: String
) : TimerTask() {

    override fun run() {
        listener?.let {
            // With a null listener the task is a no-op. If takeResult returns false, the task
            // returns before calling operatorResult or logging.
            if (!manager.takeResult(isSendResult)) return
            it.operatorResult(requestId, instanceId, Constant.TIME_CODE, Constant.CALLBACK_MESSAGE_TIME_OUT, "")
            XLogUtil.d(manager.TAG + "startApp callback_message_time_out,,,requestId:$requestId,,,instanceId:$instanceId,,,ip:$ip")
        }
    }
}
