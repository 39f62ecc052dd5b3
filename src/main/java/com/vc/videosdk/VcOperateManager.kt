package com.vc.videosdk

import android.app.Application
import com.vc.videosdk.xlog.XLogUtil

/**
 * The operations on cloud-phone instances, each over its own WebSocket to the relay.
 */
class VcOperateManager private constructor() {

    companion object {
        const val TAG = "VcOperateManager"
        private val INSTANCE = VcOperateManager()

        @JvmStatic
        fun getInstance() = INSTANCE
    }

    var context: Application? = null
        private set

    fun init(context: Application) {
        this.context = context
        XLogUtil.init()
    }
}
