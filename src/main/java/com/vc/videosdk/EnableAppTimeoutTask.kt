/*
 * Timer task that reports a timeout for an enableApp request: it sends Constant.TIME_CODE and the
 * timeout message to the listener only if manager.takeResult accepts isSendResult, then logs it.
 */
package com.vc.videosdk

import com.vc.videosdk.custom.OperatorListener
import com.vc.videosdk.xlog.XLogUtil
import java.util.TimerTask
import kotlin.jvm.internal.Ref

/**
 * @Package:        com.vc.videosdk
 * @ClassName:      EnableAppTimeoutTask
 */
internal class EnableAppTimeoutTask(private val listener: OperatorListener?,
                                    private val isSendResult: Ref.BooleanRef,
                                    private val requestId: String,
                                    private val instanceId: String,
                                    private val manager: VcOperateManager,
                                    private val ip: String) : TimerTask() {

    override fun run() {
        listener?.apply {
            // The return leaves run itself, so a declined takeResult means no callback and no log;
            // a null listener skips everything, takeResult included.
            if (!manager.takeResult(isSendResult)) return
            operatorResult(requestId, instanceId, Constant.TIME_CODE, Constant.CALLBACK_MESSAGE_TIME_OUT, "")
            XLogUtil.d(manager.TAG + "enableApp callback_message_time_out,,,requestId:" + requestId +
                    ",,,instanceId:" + instanceId +
                    ",,,ip:" + ip)
        }
    }
}
