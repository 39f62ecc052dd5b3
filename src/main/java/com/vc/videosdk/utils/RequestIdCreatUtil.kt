package com.vc.videosdk.utils

import java.util.concurrent.atomic.AtomicLong

/**
 * Request ids: the type, the time and a counter, unique within the process.
 */
object RequestIdCreatUtil {
    private val counter = AtomicLong()

    @JvmStatic
    fun creatId(type: String): String = "${type}_${System.currentTimeMillis()}_${counter.incrementAndGet()}"
}
