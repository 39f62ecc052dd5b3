/*
 * Runs as a TimerTask that reports an uninstall timeout. With a non-null listener, it sends
 * Constant.TIME_CODE and Constant.CALLBACK_MESSAGE_TIME_OUT through operatorResult and logs the
 * ids. It does both only when manager.takeResult(isSendResult) returns true.
 */
package com.vc.videosdk

import com.vc.videosdk.custom.OperatorListener
import com.vc.videosdk.xlog.XLogUtil
import java.util.TimerTask
import kotlin.jvm.internal.Ref

/**
 * Reports a timeout to [listener] when the uninstall request got no reply in time.
 */
class UnInstallAppTimeoutTask(
    private var listener: OperatorListener?,
    private var isSendResult: Ref.BooleanRef,
    private var requestId: String,
    private var instanceId: String,
    private val manager: VcOperateManager,
    private var ip: String,
) : TimerTask() {
    override fun run() {
        listener?.apply {
            // Because apply is inline, this return leaves run itself, so a false result skips both
            // the callback and the log.
            if (!manager.takeResult(isSendResult)) return
            this.operatorResult(
                requestId, instanceId, Constant.TIME_CODE, Constant.CALLBACK_MESSAGE_TIME_OUT,
                ""
            )
            XLogUtil.d(
                manager.TAG + "unInstallApp callback_message_time_out," +
                        ",,requestId:$requestId,,,instanceId:$instanceId,,,ip:$ip"
            )
        }
    }
}
