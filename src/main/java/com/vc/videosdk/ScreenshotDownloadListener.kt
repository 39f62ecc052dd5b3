/*
 * Bridges a file download to a screenshot callback: each outcome is logged with the manager's
 * tags, the device IP and request ID, then passed on to the screenshot listener with a success
 * flag and a file path.
 */
package com.vc.videosdk

import com.vc.videosdk.interfaces.FileOperatorListener
import com.vc.videosdk.interfaces.ScreenShotListener
import com.vc.videosdk.xlog.XLogUtil

class ScreenshotDownloadListener(
    private val manager: TopicManager,
    private val ip: String,
    private val listener: ScreenShotListener
): FileOperatorListener {
    override fun onFail(message: String, requestId: String) {
        XLogUtil.e("${manager.TAG_ERROR}sysScreenshot downloadScreenshotFile fail,filePath is null,message:$message,,,ip:$ip,,,requestId:$requestId")

        // Failure passes an empty string as the path, so callers must check the flag before using
        // it.
        listener.onResult(false, message, requestId, "")
    }

    /**
     * Download progress is not forwarded to the screenshot listener.
     */
    override fun onProgress(progressValue: Int) {}

    override fun onSuccess(message: String, requestId: String, filePath: String) {
        XLogUtil.d("${manager.TAG}sysScreenshot downloadScreenshotFile success, message:$message,,,ip:$ip,,,requestId:$requestId,,,filePath:$filePath")

        listener.onResult(true, message, requestId, filePath)
    }
}
