/*
 * Singleton facade over one ICloudPhone. init stores the phone and initialises it, attachContainer
 * registers the CloudPhoneListener and starts the phone in a container, and the lifecycle methods
 * forward pause, resume, configuration changes and stop. Incoming messages reach handleMessage,
 * which dispatches each numeric type to the listener, the floating window, a deep link, or a reply
 * sent back through sendMsg. Host data such as the token, package and cloud type comes from
 * IPCManager, and phone calls do nothing, or return false or null, until init supplies a phone.
 */
package com.a3733.plugin.cloud.magic

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.widget.FrameLayout

import cn.luhaoming.libraries.util.ProgressDialogUtils
import cn.luhaoming.libraries.util.ToastUtils
import cn.luhaoming.libraries.util.ViewUtil

import com.a3733.plugin.cloud.api.HttpApi
import com.a3733.plugin.cloud.api.ResponseListener
import com.a3733.plugin.cloud.bean.BeanCloudApkInfo
import com.a3733.plugin.cloud.bean.BeanCloudProvider
import com.a3733.plugin.cloud.bean.BeanCloudScreenConfig
import com.a3733.plugin.cloud.bean.BeanGame
import com.a3733.plugin.cloud.bean.JBeanBase
import com.a3733.plugin.cloud.cloud.CloudPhoneListener
import com.a3733.plugin.cloud.cloud.CloudPlayActivity
import com.a3733.plugin.cloud.cloud.ICloudPhone
import com.a3733.plugin.cloud.floating.CloudPlayFloating
import com.a3733.plugin.cloud.ipc.IPCManager
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ActivityUtils

import org.json.JSONObject

const val DEFAULT_CLOUD_TYPE = 0

// Cloud labels picked by CloudMagic.initCloudLabel for cloud types 0, 1 and 2
const val CLOUD_MOUNTED = "cloud_mounted"
const val CLOUD_TYPE_ECLOUD = "ecloud"
const val CLOUD_TYPE_ECLOUD_BY = "ecloud_by"

/**
 * The object keeps the phone and its listener in static state for the life of the process.
 */
@SuppressLint("StaticFieldLeak")
object CloudMagic {

    val TAG: String = CloudMagic::class.java.simpleName

    @JvmField
    val instance = this

    @JvmStatic
    fun getInstance() = this

    var extraData: String? = null
    /**
     * This is the default that initCloudLabel keeps when it meets a cloud type outside 0 to 2 on
     * first load.
     */
    var cloudLabel = CLOUD_TYPE_ECLOUD_BY
    var cloudPhone: ICloudPhone? = null
    /**
     * Set by attachContainer; messages 100, 102 and 103 are dropped silently while it is null.
     */
    private var phoneListener: CloudPhoneListener? = null

    /**
     * Runs on first access to the object, so IPCManager.connectListener should already be set;
     * otherwise the fallback type 2 yields CLOUD_TYPE_ECLOUD_BY.
     */
    init {
        initCloudLabel()
    }

    // Reads the value only to validate it; always returns the given default
    private inline fun <reified T> parseJsonValue(data: String?, key: String, o: T): T {
        if (data != null) {
            try {
                val obj = JSONObject(data)
                // Each branch calls a getter only so that a missing key or a wrong type throws and
                // is logged below; the result is discarded.
                when (o) {
                    is Int -> obj.getInt(key)
                    is Boolean -> obj.getBoolean(key)
                    is String -> obj.getString(key)
                    is Double -> obj.getDouble(key)
                    is Long -> obj.getLong(key)
                    else -> {
                        val string = obj.getString(key)
                        if (string != null && string.isNotEmpty()) {
                            // For other types, the key must hold a JSON string that fastjson can
                            // turn into T.
                            JSON.parseObject(string, T::class.java)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return o
    }

    fun release() {
        cloudPhone?.release()
    }

    fun checkScreenConfig(screenConfig: BeanCloudScreenConfig, screenWidth: Int, screenHeight: Int): Boolean {
        return cloudPhone?.applyScreenConfig(screenConfig, screenWidth, screenHeight)
                ?: false
    }

    fun handleMessage(msgType: Int, msg: String?, msgReceiveAction: String?) {

        // Only the messages that open a screen drop a repeat; a token request, update or close that
        // comes right after another message is still handled.
        if ((msgType == 100 || msgType == 91) && ViewUtil.isFastClick()) {
            return
        }

        when (msgType) {
            100 -> {
                phoneListener?.onAction(msg)
            }
            102 -> {
                phoneListener?.onClose()
            }
            // reply with the box's login token
            101 -> {
                val jsonObject = JSONObject()
                // A logged-out box sends an empty token rather than leaving the key out.
                jsonObject.put("token", if (IPCManager.isLoggedIn()) IPCManager.getToken() else "")
                // Echoes msgReceiveAction, so the reply carries the request's action value.
                jsonObject.put("msg_receive_action", msgReceiveAction)
                val jsonString = jsonObject.toString()
                sendMsg(msgType, jsonString)
            }
            // apk info of the game to update
            103 -> {
                // Stays null when msg is null or fastjson fails, and the listener is still called
                // with null.
                var item: BeanCloudApkInfo? = null
                msg?.let {
                    try {
                        item = JSON.parseObject(msg, BeanCloudApkInfo::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                phoneListener?.onUpdateGame(item)
            }
            // refresh the floating window
            90 -> CloudPlayFloating.listener?.onRefresh(false)
            // open the link inside this app
            91 -> {
                // Sends the link as an implicit intent limited to the top activity's package and
                // marked with is_in_cloud; a null msg does nothing.
                msg?.let {
                    val activity = ActivityUtils.getTopActivity()
                    val uri = Uri.parse(msg)
                    val intent = Intent()
                    intent.data = uri
                    intent.putExtra("is_in_cloud", true)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.setPackage(activity.packageName)
                    activity.startActivity(intent)
                }
            }
        }
    }

    /**
     * 获取可用屏幕配置
     */
    fun getScreenConfigs(dpi: Int): List<BeanCloudScreenConfig>? {

        return cloudPhone?.getScreenConfigs(dpi)
    }

    /**
     * Must run before attachContainer and the lifecycle calls; a null phone leaves all of them as
     * no-ops.
     */
    fun init(context: Application, cloudPhone: ICloudPhone?) {
        CloudMagic.cloudPhone = cloudPhone
        cloudPhone?.init(context)
    }

    /**
     * The listener is kept so that handleMessage can route messages to it after start.
     */
    fun attachContainer(activity: Activity, phoneContainer: FrameLayout, listener: CloudPhoneListener) {
        this.phoneListener = listener
        cloudPhone?.start(activity, phoneContainer, listener)
    }

    fun isReady(): Boolean = cloudPhone?.isConnected ?: false

    fun onConfigurationChanged(newConfig: Configuration) {
        cloudPhone?.onConfigurationChanged(newConfig)
    }

    fun pause() {
        cloudPhone?.pause()
    }

    fun attachActivity(activity: Activity) {
        cloudPhone?.attachActivity(activity)
    }

    fun resume() {
        cloudPhone?.resume()
    }

    /**
     * Wraps the box package, version code, cloud type and channel in a provider keyed
     * cloud_gamebox_info, stamps it with msgSendAction and sends it as type 104.
     */
    fun sendBoxInfo(msgSendAction: Long) {
        val beanCloudFromInfo = BeanCloudProvider.BeanCloudFromInfo()
        beanCloudFromInfo.boxPackageName = IPCManager.getMainPkg()
        beanCloudFromInfo.boxVersionCode = IPCManager.getMainVersionCode().toLong()
        beanCloudFromInfo.cloudType = IPCManager.getCloudType()
        beanCloudFromInfo.cloudChannel = IPCManager.getChannel()

        val beanCloudProvider = BeanCloudProvider("cloud_gamebox_info")
        beanCloudProvider.timestamp = msgSendAction
        beanCloudProvider.value = beanCloudFromInfo

        val provider = JSON.toJSONString(beanCloudProvider)
        sendMsg(104, provider)
    }

    fun sendKeyEvent(keycode: Int, value: Int) {
        cloudPhone?.sendKeyEvent(keycode, value)
    }

    fun sendMsg(type: Int, msg: String) {
        cloudPhone?.sendMsg(type, msg)
    }

    fun initCloudLabel() {
        // Example: type 1 gives CLOUD_TYPE_ECLOUD, while type 5 keeps the current label, which is
        // CLOUD_TYPE_ECLOUD_BY unless an earlier call changed it.
        cloudLabel = when (IPCManager.getCloudType()) {
            0 -> CLOUD_MOUNTED
            1 -> CLOUD_TYPE_ECLOUD
            2 -> CLOUD_TYPE_ECLOUD_BY
            else -> cloudLabel
        }
    }

    fun detachActivity(activity: Activity) {
        cloudPhone?.destroyActivity(activity)
    }

    fun stop() {
        cloudPhone?.stop()
    }

    /**
     * 上传游戏信息
     */
    fun updateCloudGame(activity: Activity, equipId: String?, game: BeanGame?, apkInfo: BeanCloudApkInfo?) {
        // The dialog shown here is dismissed on both the error path and the success path.
        ProgressDialogUtils.show(activity)

        // A null apkInfo is replaced by an empty BeanCloudApkInfo, and a null game sends a null
        // id.
        HttpApi.getInstance().reportApkInfo(activity, equipId, game?.id, apkInfo
                ?: BeanCloudApkInfo(), object : ResponseListener<JBeanBase>() {
            override fun onError(errCode: Int, errMsg: String?) {
                ProgressDialogUtils.dismiss()
            }

            override fun onSuccess(bean: JBeanBase?) {
                ProgressDialogUtils.dismiss()
                // 执行完成动作
                bean?.msg?.let {
                    ToastUtils.show(activity, it)
                }
                // Only a CloudPlayActivity gets setFullScreen and is closed back to the box; other
                // activities only see the toast.
                if (activity is CloudPlayActivity) {
                    activity.setFullScreen()
                    activity.finishAndBackBox()
                }
            }
        })
    }

}
