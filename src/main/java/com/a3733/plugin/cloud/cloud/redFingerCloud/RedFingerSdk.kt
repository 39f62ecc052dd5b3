/*
 * Adapts the BgsSdk cloud-phone streaming library to the ICloudPhone interface. init preloads the
 * library once per application. start creates a BgsSdk bound to the activity, finds or adds an
 * SdkView in the container, and calls initPhone with a parameter map and a callback. When init
 * succeeds, the callback calls attachActivity, which starts the session with the subclass's
 * startParams, and every SDK event is forwarded to the CloudPhoneListener while isStreaming tracks
 * the connection. pause, resume, sendKeyEvent, sendMsg and release act on the current bgsSdk and
 * do nothing once stop has cleared it.
 */
package com.a3733.plugin.cloud.cloud.redFingerCloud

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.res.Configuration
import android.util.Log
import android.view.Gravity
import android.widget.FrameLayout
import com.a3733.plugin.cloud.bean.BeanCloudScreenConfig
import com.a3733.plugin.cloud.cloud.CloudPhoneListener
import com.a3733.plugin.cloud.cloud.ICloudPhone
import com.a3733.plugin.cloud.magic.CloudMagic
import com.baidu.armvm.api.SdkView
import com.mci.commonplaysdk.BgsSdk
import com.mci.commonplaysdk.BgsSdkCallback
import com.mci.commonplaysdk.PreLoadListener
import org.json.JSONObject

abstract class RedFingerSdk : ICloudPhone {
    /**
     * Set by start and used by attachActivity, pause and resume to report failures; while it is
     * still null, those failures are only printed.
     */
    var listener: CloudPhoneListener? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
    }

    override fun isConnected(): Boolean {
        return isStreaming
    }

    /**
     * Only onConnectSuccess sets this true; init failure, connect failure, disconnect and stop all
     * set it false, and isConnected returns it directly.
     */
    var isStreaming = false

    /**
     * Created in start and cleared in stop; every use goes through ?. so calls made before start
     * or after stop do nothing. It holds an Activity, hence the lint suppression.
     */
    @SuppressLint("StaticFieldLeak")
    private var bgsSdk: BgsSdk? = null
    private var preloaded = false

    // Time of the last delay report, used to throttle play info updates
    private var lastPlayInfoTime: Long = 0

    /**
     * Preload errors are caught and printed, and preloaded becomes true only when the listener
     * reports code 0.
     */
    override fun init(context: Application) {
        try {
            BgsSdk.preLoad(context, HashMap<String, Any>().apply {
                this["preLoadListener"] = PreLoadListener { i, s ->
                    Log.d(CloudMagic.TAG, "preload so code:$i, msg:$s")
                    if (i == 0) {
                        preloaded = true
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reuses the container's first child, which is cast to SdkView and throws ClassCastException
     * if it is anything else; otherwise it adds a new centred SdkView that fills the parent, so
     * repeated starts on one container share a single view.
     */
    fun createSdkView(activity: Activity, container: FrameLayout): SdkView {
        var sdkView: SdkView
        if (container.childCount == 0) {
            sdkView = SdkView(activity).also { container.addView(it, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).also { params -> params.gravity = Gravity.CENTER }) }
        } else {
            sdkView = container.getChildAt(0) as SdkView
        }
        return sdkView
    }

    /**
     * Called from onInitSuccess, so startPhone only follows a successful initPhone; the activity
     * argument is unused, and exceptions are reported as onConnectFail with code 0.
     */
    override fun attachActivity(activity: Activity) {
        try {
            bgsSdk?.startPhone(startParams)
        } catch (e: Exception) {
            listener?.onConnectFail(0, "连接失败")
            e.printStackTrace()
        }
    }

    /**
     * Two presets are offered: id 0 carries autoHeight and the true flag, and id 1 passes -1 for
     * both size fields.
     */
    override fun getScreenConfigs(autoHeight: Int): List<BeanCloudScreenConfig>? {
        return listOf<BeanCloudScreenConfig>(
            BeanCloudScreenConfig(0, "自动", -1, autoHeight, true),
            BeanCloudScreenConfig(1, "全屏", -1, -1),
        )
    }

    /**
     * Returns false for every config and changes nothing.
     */
    override fun applyScreenConfig(config: BeanCloudScreenConfig, width: Int, height: Int): Boolean {
        return false
    }

    /**
     * The arguments reach BgsSdk as (action, keyCode), the reverse of this method's parameter
     * order.
     */
    override fun sendKeyEvent(keyCode: Int, action: Int) {
        try {
            bgsSdk?.sendKeyEvent(action, keyCode)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun pause() {
        try {
            bgsSdk?.pause()
        } catch (e: Exception) {
            listener?.onConnectFail(0, "连接失败")
            e.printStackTrace()
        }
    }

    override fun destroyActivity(activity: Activity) {
        stop()
    }

    override fun resume() {
        try {
            bgsSdk?.resume()
        } catch (e: Exception) {
            listener?.onConnectFail(0, "连接失败")
            e.printStackTrace()
        }
    }

    override fun sendMsg(type: Int, data: String) {
        try {
            // Addressed to a fixed service component string; a throw here is only printed, while
            // delivery failures arrive later through onTransparentMsgFail.
            bgsSdk?.sendTransparentMsgReq(type, data, "com.xm.sqss.cloudmsg/.SqssCloudService")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    abstract val phoneId: Long
    /**
     * Goes through sendKeyEvent with key 172 and action -1, so it does nothing when bgsSdk is
     * null.
     */
    override fun release() {
        sendKeyEvent(172, -1)
    }

    override fun start(activity: Activity, container: FrameLayout, callback: CloudPhoneListener) {
        listener = callback
        // Replaces any earlier bgsSdk without calling stopPhone on it.
        bgsSdk = BgsSdk(activity)
        val params = HashMap<String, Any?>()
        params["sdkView"] = createSdkView(activity, container)
        params["uuid"] = uuid
        // Fixed size, bitrate and frame-rate values are passed to initPhone unchanged.
        params["width"] = 5000
        params["height"] = 5000
        params["bitrate"] = 2048
        params["fps"] = 30
        params["sdkCallback"] = object : BgsSdkCallback() {
            override fun onInitSuccess() {
                callback.onInitSuccess()
                attachActivity(activity)
            }

            override fun onInitFail(errCode: Int, errMsg: String?) {
                isStreaming = false
                callback.onInitFail(errCode, errMsg)
            }

            override fun onPlayInfo(info: String?) {
                // Reports within 3000 ms of the last reported delay are dropped. For example,
                // after a report at t=10000, info at 12500 is dropped and info at 13000 passes,
                // since 3000 is not below 3000.
                if (System.currentTimeMillis() - lastPlayInfoTime < 3000) {
                    return
                }
                info?.let {
                    try {
                        val obj = JSONObject(it)
                        if (obj.has("delayTime")) {
                            val i = obj.getInt("delayTime")
                            // The timestamp moves only when a delayTime was actually reported, so
                            // info without that key, or malformed JSON, does not restart the
                            // window.
                            lastPlayInfoTime = System.currentTimeMillis()
                            callback.onDelay(i.toLong())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onConnectSuccess() {
                isStreaming = true
                callback.onConnectSuccess()
            }

            override fun onConnectFail(errCode: Int, errMsg: String?) {
                isStreaming = false
                callback.onConnectFail(errCode, errMsg)
            }

            override fun onRenderedFirstFrame(width: Int, height: Int) {
                callback.onRenderedFirstFrame(width, height)
                // Runs after the listener has been told about the first frame, using the
                // subclass's phoneId.
                CloudMagic.sendBoxInfo(phoneId)
            }

            override fun onControlVideo(errCode: Int, errMsg: Int) {
                callback.onControlVideo(errCode, errMsg)
            }

            override fun onTransparentMsgFail(code: Int, data: String?, uuid: String?) {
                callback.onTransparentMsgFail(code, data, uuid)
            }

            override fun onDisconnected(errCode: Int) {
                isStreaming = false
                callback.onDisconnected(errCode)
            }

            override fun onStopped() {
                isStreaming = false
                callback.onStopped()
            }

            override fun onScreenRotation(orientation: Int) {
                callback.onScreenRotation(orientation)
            }

            override fun onTransparentMsg(errCode: Int, data: String?, uuid: String?) {
                callback.onDealMsg(errCode, data, uuid)
            }

        }
        // 设置是否使用sdk自身的采集音视频功能
        params["useSdkCollectVideo"] = true
        params["useSdkCollectAudio"] = true
        // Logs the whole map, uuid included, at error level.
        android.util.Log.e(CloudMagic.TAG, "initPhone:$params")
        try {
            bgsSdk?.initPhone(params)
        } catch (e: java.lang.Exception) {
            // Exceptions from initPhone are reported as onInitFail with code 0, and isStreaming is
            // left unchanged.
            callback.onInitFail(0, "启动失败")
            e.printStackTrace()
        }
    }

    override fun stop() {
        try {
            bgsSdk?.stopPhone()
            // Cleared only when stopPhone returns normally; if it throws, the old reference stays
            // in place.
            bgsSdk = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Read in attachActivity each time a session starts, whereas uuid is read once in start.
     */
    abstract val startParams: String?
    abstract val uuid: String?
}
