/*
 * Connects a streaming cloud phone SDK to the ICloudPhone interface. A subclass fills a shared
 * PaasBuilder in configure. start then adds a renderer, a 1x1 input field and a stats label to the
 * given container, and connects a VcSurfaceView using the builder's values. Stream callbacks feed
 * the CloudPhoneListener: first frame, orientation flips, auth and disconnect failures, reconnect
 * state, and delay reports limited to one every three seconds. After ICE connects,
 * bindTopicManager opens a TopicManager link with the same credentials and forwards incoming JSON
 * messages to the listener; sendMsg sends messages the other way.
 */
package com.a3733.plugin.cloud.cloud.paasCloud

import android.app.Activity
import android.app.Application
import android.content.res.Configuration
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import cn.luhaoming.libraries.util.ActivityUtils
import cn.luhaoming.libraries.util.ProgressDialogUtils
import com.a3733.plugin.cloud.bean.BeanCloudScreenConfig
import com.a3733.plugin.cloud.cloud.CloudPhoneListener
import com.a3733.plugin.cloud.cloud.ICloudPhone
import com.a3733.plugin.cloud.ipc.IPCManager
import com.a3733.plugin.cloud.magic.CloudMagic
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.vc.videosdk.TopicManager
import com.vc.videosdk.VcOperateManager
import com.vc.videosdk.VcSurfaceView
import com.vc.videosdk.enums.KeyType
import com.vc.videosdk.enums.KeyboardType
import com.vc.videosdk.enums.VideoQuality
import com.vc.videosdk.interfaces.SubscribeTopicListener
import com.vc.videosdk.interfaces.VcStreamListener
import org.json.JSONObject
import org.webrtc.SurfaceViewRenderer

/**
 * Only configure is abstract; every connection and topic call reads the values it writes into
 * builder.
 */
abstract class PaasSdk : ICloudPhone {

    companion object {

        /**
         * Shared by all instances, so VcOperateManager is initialised once per process. The flag
         * is set only after its init returns, so a throwing init is attempted again on the next call.
         */
        var initialized = false

    }

    /**
     * Set by start and read later by the topic message callback, so messages arriving before start
     * have nowhere to go.
     */
    private var listener: CloudPhoneListener? = null
    /**
     * Kept so stop can remove the three views that start added to it.
     */
    private var container: FrameLayout? = null

    /**
     * Non-null means start already built the views; start then returns right after configure,
     * without reconnecting.
     */
    var surfaceView: VcSurfaceView? = null
    var renderer: SurfaceViewRenderer? = null
    var keyInput: EditText? = null
    var statsView: TextView? = null

    /**
     * Set true on first frame or reconnect success and false on reconnect failure; isConnected
     * returns it and it gates delay reports.
     */
    var firstFrameRendered = false
    /**
     * Time in milliseconds of the last onDelay report; starting at 0 lets the first report
     * through.
     */
    private var lastStatsTime: Long = 0
    private var statsEnabled = false

    /**
     * One builder lives as long as the instance, so a value set by an earlier configure call stays
     * unless that call sets it again.
     */
    private var builder = PaasBuilder()
    /**
     * True while the video is taller than wide; starting true means a portrait stream reports no
     * rotation at first.
     */
    var portrait = true

    /**
     * The SDK init runs at most once per process, while statsEnabled is refreshed on every call;
     * any throwable is only printed.
     */
    override fun init(context: Application) {
        try {
            if (!initialized) {
                VcOperateManager.getInstance().init(context)
                initialized = true
            }
            statsEnabled = IPCManager.instance.isOfficial()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun start(activity: Activity, container: FrameLayout, callback: CloudPhoneListener) {
        try {
            this.listener = callback
            this.container = container

            // configure runs before the early return, so the builder is refreshed even when
            // existing views are reused.
            configure(builder)
            if (surfaceView != null) return

            val screenW = ScreenUtils.getScreenWidth()
            // Height is a 16:9 portrait box from the screen width, e.g. 1080 / 9.0 * 16 = 1920;
            // the float division keeps widths not divisible by 9 from truncating early.
            val screenH = (screenW / 9.0f * 16).toInt()

            renderer = SurfaceViewRenderer(activity)
            container.addView(renderer, FrameLayout.LayoutParams(screenW, screenH).apply {
                gravity = Gravity.CENTER
            })

            keyInput = EditText(activity)
            // A 1 by 1 pixel view takes almost no room; its post queue also carries topic messages
            // to the listener.
            container.addView(keyInput, FrameLayout.LayoutParams(1, 1))
            statsView = TextView(activity).apply {
                textSize = 13f
                setTextColor(Color.WHITE)
                setShadowLayer(
                    SizeUtils.dp2px(1f).toFloat(),
                    SizeUtils.dp2px(1f).toFloat(),
                    SizeUtils.dp2px(1f).toFloat(),
                    Color.parseColor("#4D000000")
                )
            }
            container.addView(statsView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.TOP or Gravity.END
                topMargin = SizeUtils.dp2px(20f)
                rightMargin = SizeUtils.dp2px(20f)
            })
            // Visibility is fixed at start from isOfficial, separate from statsEnabled, which
            // controls whether the text updates.
            statsView?.visibility = if (IPCManager.instance.isOfficial()) View.VISIBLE else View.GONE

            // WebRTC log output is ignored
            surfaceView = VcSurfaceView(activity) { _, _, _ ->
            }
            surfaceView?.setAutoRotaActivity(activity)
            surfaceView?.setVcStreamListener(object : VcStreamListener {
                override fun onFirstFrameRendered() {
                    surfaceView?.setKeyboardType(KeyboardType.CLOUD)
                    firstFrameRendered = true
                    // Posted to the renderer's thread; it reports the computed box size, not the
                    // video's own resolution.
                    renderer?.post {
                        callback.onRenderedFirstFrame(screenW, screenH)
                    }
                }

                override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) {
                    // Only a change of orientation is reported, e.g. 720x1280 gives portrait (0)
                    // and then 1280x720 gives landscape (1).
                    val p = videoWidth < videoHeight
                    if (portrait != p) {
                        portrait = p
                        callback.onScreenRotation(if (portrait) 0 else 1)
                    }
                }

                override fun onKeyboardType(type: KeyboardType) {

                }

                override fun onAuthResult(peerName: String, code: Int, descriptions: String) {
                    // A code of 0 counts as success and does nothing here; any other code is
                    // passed on as a connect failure.
                    if (code != 0) {
                        callback.onConnectFail(code, descriptions)
                    }
                }

                override fun onIceConnected(peerName: String) {
                    // The topic link is opened only once ICE connects, with one retry allowed by
                    // the default argument.
                    bindTopicManager()
                }

                override fun onChannelConnect() {
                    Log.e(CloudMagic.TAG, "onChannelConnect")
                }

                override fun onAbnormalDisconnected() {
                    Log.e(CloudMagic.TAG, "onAbnormalDisconnected")
                    // Posted so the dialog is shown on the UI thread, and skipped when the
                    // activity is finishing.
                    renderer?.post {
                        if (!ActivityUtils.isFinishing(activity)) {
                            ProgressDialogUtils.show(activity, null, "重连中，请稍后...", false, false)
                        }
                    }
                }

                // Closes the dialog opened by onAbnormalDisconnected and marks the stream as live
                // again.
                override fun reconnectSuccess() {
                    ProgressDialogUtils.dismiss()
                    callback.onConnectSuccess()
                    firstFrameRendered = true
                }

                override fun reconnectFail() {
                    ProgressDialogUtils.dismiss()
                    firstFrameRendered = false
                    callback.onConnectFail(0, "重连失败")
                }

                // A normal disconnect reports failure code 0, but firstFrameRendered keeps its
                // value here.
                override fun onDisConnected(peerName: String) {
                    ProgressDialogUtils.dismiss()
                    callback.onConnectFail(0, "连接失败")
                }

                override fun streamInfo(
                    frameWidth: Int?,
                    frameHeight: Int?,
                    frameRate: String?,
                    delay: Float,
                    receivePerSecond: Int,
                    packetLossRate: String?,
                    decodeTime: String
                ) {
                    // statsEnabled is set only in init. If init is skipped, the overlay text
                    // never updates.
                    if (statsEnabled) {
                        statsView?.post {
                            statsView?.text = "延迟：${delay}ms  丢包率：${packetLossRate}%"
                        }
                    }
                    // Delay is reported at most once every 3000 ms, e.g. reports at 0 and 3500
                    // pass while one at 2000 is dropped.
                    if (firstFrameRendered) {
                        val curTime = System.currentTimeMillis()
                        if (curTime - lastStatsTime < 3000) {
                            return
                        }
                        lastStatsTime = curTime
                        callback.onDelay(delay.toLong())
                    }
                }

                override fun videoSizeSettingFail(reason: String) {
                }
            })
            // The ICE server is set before attachActivity starts the connection.
            surfaceView?.setIceServer(builder.iceServer)
            attachActivity(activity)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * No screen config is applied; returning false signals that to the caller.
     */
    override fun applyScreenConfig(config: BeanCloudScreenConfig, w: Int, h: Int): Boolean {
        return false
    }

    /**
     * Two presets: "auto" uses the given height and passes the extra true flag, "full screen" uses
     * -1 for both sizes.
     */
    override fun getScreenConfigs(autoHeight: Int): MutableList<BeanCloudScreenConfig>? {
        return mutableListOf(
            BeanCloudScreenConfig(
                0,
                "自动",
                -1,
                autoHeight,
                true
            ),
            BeanCloudScreenConfig(1, "全屏", -1, -1)
        )
    }

    /**
     * Connection state is taken from the first-frame flag, not from any SDK query.
     */
    override fun isConnected(): Boolean {
        return firstFrameRendered
    }

    override fun attachActivity(activity: Activity) {
        try {
            // Before start or after stop there is no surface view, so nothing connects; renderer
            // is assigned before surfaceView in start, so the !! below holds whenever this passes.
            val s = surfaceView ?: return
            s.startConnect(
                builder.address,
                builder.token,
                builder.codec,
                builder.frameRate,
                builder.width,
                builder.height,
                builder.sessionId,
                renderer!!,
                builder.username,
                builder.roomId,
                builder.secret,
                builder.quality
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun destroyActivity(activity: Activity) {
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
    }

    /**
     * Both pause and resume act on the live surface view only and do nothing once stop has cleared
     * it.
     */
    override fun pause() {
        try {
            surfaceView?.pauseStream()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun resume() {
        try {
            surfaceView?.restoreStream()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun sendKeyEvent(key: Int, type: Int) {
    }

    override fun stop() {
        try {
            // The connection is stopped before the view is released. Clearing surfaceView and the
            // views start added to the container lets the next start build fresh views.
            surfaceView?.stopConnect()
            surfaceView?.release()
            surfaceView = null
            // The renderer is released and removed, but the field still refers to it.
            renderer?.release()
            container?.removeView(renderer)
            container?.removeView(keyInput)
            container?.removeView(statsView)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Only sends a HOME key through the stream; stop is what releases the views and connection.
     */
    override fun release() {
        try {
            surfaceView?.sendKeyEvent(KeyType.HOME)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Declared nullable, but start always passes the non-null builder field.
     */
    abstract fun configure(builder: PaasBuilder?)

    /**
     * Stream defaults are 720x1280 at 30 fps, H264 High codec and high-definition quality unless
     * configure changes them.
     */
    class PaasBuilder {
        var iceServer: String = ""
        var address: String = ""
        var token: String = ""
        // Not used to connect; it is only passed to sendBoxInfo once the topic link connects.
        var timestamp: Long = 0
        var codec: String = "H264 High"
        var frameRate = 30
        var width = 720
        var height = 1280
        var sessionId = ""
        var username = ""
        var roomId = ""
        var secret = ""
        var quality = VideoQuality.HIGH_DEFINITION
    }

    /**
     * Uses the same token, username, room and secret as startConnect; reconnect controls whether a
     * failed connect is retried.
     */
    fun bindTopicManager(reconnect: Boolean = true) {
        try {
            TopicManager.getInstance().buildConnect(
                builder.token,
                builder.username,
                builder.roomId,
                builder.secret,
                object : SubscribeTopicListener {
                    override fun resolutionChange(width: Int, height: Int) {
                    }

                    override fun clipboardCallback(content: String) {
                    }

                    override fun messageCallback(packageName: String, message: String) {
                        try {
                            Log.e(CloudMagic.TAG, "paas messageCallback $message")
                            // Non-JSON input throws here and is caught below, so the message is
                            // only logged and dropped; optInt and optString fall back to 0 and
                            // empty when a key is missing.
                            val bean = JSONObject(message)
                            val msgType = bean.optInt("msg_type")
                            val msgContent = bean.optString("msg_content")
                            val msgSender = bean.optString("msg_sender")
                            // Posted so the listener runs on the UI thread, not on the topic
                            // callback's thread.
                            keyInput?.post {
                                listener?.onDealMsg(msgType, msgContent, msgSender)
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }

                    override fun screenBrightChange(value: Int) {
                    }

                    override fun connectResult(isConnected: Boolean) {
                        Log.e(CloudMagic.TAG, "paas TopicManager connectResult $isConnected")
                        // On success both topics are subscribed before the builder timestamp is
                        // sent out.
                        if (isConnected) {
                            TopicManager.getInstance().subscribeMessageTransmissTopic()
                            TopicManager.getInstance().subscribeScreenBrightnessTopic()
                            builder.also {
                                CloudMagic.instance.sendBoxInfo(it.timestamp)
                            }
                        } else {
                            // retry the connection once
                            if (reconnect) {
                                // The retry passes false, so if it fails too the chain stops after
                                // two attempts in total.
                                bindTopicManager(false)
                            }
                        }
                    }

                    override fun subResolutionChangeResult(
                        isSubSuccess: Boolean,
                        message: String,
                        requestId: String
                    ) {
                    }

                    override fun subScreenBrightResult(isSubSuccess: Boolean, message: String, requestId: String) {
                        Log.e(CloudMagic.TAG, "paas subScreenBrightResult $message")
                    }

                    override fun subMessageTransmissResult(isSubSuccess: Boolean, message: String, requestId: String) {
                        Log.e(CloudMagic.TAG, "paas subMessageTransmissResult $message")

                    }

                    override fun subClipboardTransmissResult(
                        isSubSuccess: Boolean,
                        message: String,
                        requestId: String
                    ) {
                    }

                })
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun sendMsg(type: Int, data: String) {
        try {
            val obj = JSONObject()
            // The type is written as a string; org.json's optInt on the receiving side still
            // parses numeric strings.
            obj.put("msg_type", type.toString())
            obj.put("msg_content", data)
            // Messages are always addressed to this fixed package name; failures are only printed.
            TopicManager.getInstance().sendMessageToApp(
                "com.xm.sqss.cloudmsg", obj.toString()
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
