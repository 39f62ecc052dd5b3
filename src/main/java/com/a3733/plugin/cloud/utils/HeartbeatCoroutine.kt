package com.a3733.plugin.cloud.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Runs the heartbeat on the main thread every periodMs, the first one at once, until cancelled.
 * start() restarts it rather than running two.
 */
class HeartbeatCoroutine(private val periodMs: Long) {
    private var onHeartbeat: (() -> Unit)? = null
    private var job: Job? = null

    fun setOnHeartbeat(block: () -> Unit) {
        onHeartbeat = block
    }

    fun start() {
        job?.cancel()
        job = CoroutineScope(Dispatchers.Main).launch {
            while (isActive) {
                try {
                    onHeartbeat?.invoke()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                delay(periodMs)
            }
        }
    }

    fun cancel() {
        job?.cancel()
        job = null
    }
}
