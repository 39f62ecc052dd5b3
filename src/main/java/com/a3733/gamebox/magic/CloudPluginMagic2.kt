/*
 * Bridges the host app and the cloud-play plugin. startCloud checks login and builds one
 * IConnectListener on first use. That listener answers the plugin's queries from the app's user,
 * config, device, channel and domain singletons. It is installed on IPCManager, and then
 * launchCloudPlay starts CloudPlayActivity with the game serialized to JSON. Through that
 * connector the plugin hands back its message and error listeners and a game id, which are kept in
 * this object's fields. A subscription made on first use of the object forwards a token error to
 * the stored error listener whenever a user event arrives while nobody is logged in.
 */
package com.a3733.gamebox.magic

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper

import cn.luhaoming.libraries.magic.RxBus
import cn.luhaoming.libraries.util.ApkUtils

import com.a3733.cwbgamebox.utils.PhoneUtils
import com.a3733.cwbgamebox.widget.dialog.DownloadSmltDialog
import com.a3733.gamebox.R
import com.a3733.gamebox.api.ApiDomain
import com.a3733.gamebox.app.App
import com.a3733.gamebox.bean.BeanGame
import com.a3733.gamebox.ui.account.LoginActivity
import com.a3733.plugin.cloud.cloud.CloudPlayActivity
import com.a3733.plugin.cloud.ipc.ICloudMsgListener
import com.a3733.plugin.cloud.ipc.IConnectListener
import com.a3733.plugin.cloud.ipc.IPCManager
import com.a3733.plugin.cloud.ipc.IResponseErrorListener
import com.blankj.utilcode.util.ActivityUtils
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import io.reactivex.disposables.Disposable

object CloudPluginMagic2 {

    var gameId: String? = null
    /**
     * Uses BeanGameExclusionStrategy, so any field whose type is BeanGame is left out when
     * gameInfo is turned into the intent's JSON.
     */
    private val gson: Gson? = GsonBuilder().setExclusionStrategies(BeanGameExclusionStrategy()).create()

    /**
     * Assigned in init, so this non-null property needs no initializer; it holds the user-event
     * subscription.
     */
    var disposable: Disposable
    var connectListener: IConnectListener? = null
    var cloudMsgListener: ICloudMsgListener? = null
    /**
     * Stays null until the plugin calls setResponseErrorListener on the connector, so token errors
     * raised before then are dropped by the safe call below.
     */
    var responseErrorListener: IResponseErrorListener? = null
    /**
     * Posts work to the main looper; logout() uses it so UserMagic's logout runs on the main
     * thread whichever thread the plugin calls from.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    @SuppressLint("StaticFieldLeak")
    private var downloadDialog: DownloadSmltDialog? = null

    /**
     * Runs once, on first access to the object, so the subscription exists from then on regardless
     * of whether startCloud was ever called.
     */
    init {
        // 应当监听用户状态
        disposable = RxBus.getDefault().toObservable(UserMagic.UserEvent::class.java).subscribe{
            // Every UserEvent triggers this check, but only a logged-out state fires onTokenError;
            // login events pass silently.
            if (!UserMagic.getInstance().isLoggedIn) {
                responseErrorListener?.onTokenError()
            }
        }
    }

    /**
     * 退出云游插件
     */
    fun finishCloudPlayActivity() {
        // Any exception from finishing the activity is printed and swallowed, so callers never
        // need to handle it.
        try {
            ActivityUtils.finishActivity(CloudPlayActivity::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun launchCloudPlay(activity: Activity?, gameInfo: BeanGame?, equipId: String?) {
        // A null activity returns without launching; a null gameInfo still launches, since Gson
        // serializes it to the text null.
        activity ?: return
        val intent = Intent(activity, CloudPlayActivity::class.java)
        intent.putExtra("extra_cloud_game_info", gson?.toJson(gameInfo))
        intent.putExtra("extra_cloud_equip_id", equipId)
        activity?.startActivity(intent)
    }

    /**
     * 开始云游
     *
     * @param gameInfo
     * @param equipId 设备id
     */
    fun startCloud(activity: Activity?, gameInfo: BeanGame?, equipId: String?) {
        // When logged out, the login screen opens and nothing else happens: no connector is built
        // or installed and the plugin is not launched.
        if (!UserMagic.getInstance().isLoggedIn) {
            LoginActivity.start(activity)
            return
        }
        // Built only once and reused on later calls, so every launch hands IPCManager the same
        // connector object.
        if (connectListener == null) {
            connectListener = object : IConnectListener {
                override fun setCloudMsgListener(cloudMsgListener: ICloudMsgListener?) {
                    CloudPluginMagic2.cloudMsgListener = cloudMsgListener
                }

                override fun setGameId(gameId: String?) {
                    CloudPluginMagic2.gameId = gameId
                }

                override fun logout() {
                    mainHandler.post {
                        UserMagic.getInstance().logout{}
                    }
                }

                override fun setResponseErrorListener(responseErrorListener: IResponseErrorListener?) {
                    CloudPluginMagic2.responseErrorListener = responseErrorListener
                }

                // Returns the fixed string "6" on every call.
                override fun from(): String {
                    return "6"
                }

                override fun isLoggedIn(): Boolean {
                    return UserMagic.getInstance().isLoggedIn
                }

                override fun miuiDownloadTip(): String {
                    return ConfigsMagic.getInstance().miuiDownloadTip
                }

                // Returns null for every extraType, including null.
                override fun getExtras(extraType: String?): String? {
                    return null
                }

                override fun isCustomRecdOpen(): Boolean {
                    return SharedPreferMagic.getInstance().isCustomRecdOpen
                }

                override fun isOfficial(): Boolean {
                    return UserMagic.getInstance().isOfficial
                }

                override fun getCloudType(): Int {
                    return SharedPreferMagic.getInstance().cloudType
                }

                override fun getDebugKefu(): String {
                    return SharedPreferMagic.getInstance().debugKefu
                }

                override fun getMediumDeviceId(): String {
                    return SharedPreferMagic.getInstance().mediumDeviceId
                }

                override fun getSimOperatorName(): String {
                    // The !! makes this call throw if PhoneUtils.simOperatorName() returns null.
                    return PhoneUtils.simOperatorName()!!
                }

                override fun getToken(): String {
                    return UserMagic.getInstance().token
                }

                override fun getUserId(): String {
                    return UserMagic.getInstance().userId
                }

                override fun getD(): String {
                    return DeviceEncodeMagic.getInstance().d
                }

                override fun getE(): String {
                    return DeviceEncodeMagic.getInstance().e
                }

                override fun getI(): String {
                    return DeviceEncodeMagic.getInstance().i
                }

                override fun getR(): String {
                    return DeviceEncodeMagic.getInstance().r
                }

                override fun getV(): String {
                    return DeviceEncodeMagic.getInstance().v
                }

                override fun getUUID(): String {
                    return SharedPreferMagic.getInstance().uuid
                }

                override fun getUUID_B(): String {
                    return SharedPreferMagic.getInstance().uuiD_B
                }

                override fun getChannel(): String {
                    return ChannelMagic.getInstance().channel
                }

                override fun getRawChannel(): String {
                    return ChannelMagic.getInstance().getRawChannel(App.instance())
                }

                override fun isTestA(): Boolean {
                    return ApiDomain.getInstance().isTestA
                }

                override fun isTestC(): Boolean {
                    return ApiDomain.getInstance().isTestC
                }

                override fun getAppName(): String {
                    return App.instance().resources.getString(R.string.app_name)
                }

                override fun getMainPkg(): String {
                    return App.instance().packageName
                }

                override fun getMainVersionCode(): Int {
                    return ApkUtils.getVersionCode(App.instance())
                }

                override fun getApiBaseUrl(): String {
                    return ApiDomain.getInstance().apiBaseUrl
                }

                override fun getSdkBaseUrl(): String {
                    return ApiDomain.getInstance().sdkBaseUrl
                }

                override fun getWebAppBaseUrl(): String {
                    return ApiDomain.getInstance().webAppBaseUrl
                }

                override fun getImageBaseUrl(): String {
                    return ApiDomain.getInstance().imageBaseUrl
                }
            }
        }
        // Set again on every call and before the activity starts, so the plugin can reach the
        // connector once CloudPlayActivity is running.
        IPCManager.connectListener = connectListener
        launchCloudPlay(activity, gameInfo, equipId)
    }

    class BeanGameExclusionStrategy : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes): Boolean {
            // declaredClass is the field's declared type, not its owner, so a BeanGame-typed field
            // is skipped wherever it occurs; the top-level game is not a field and is still
            // serialized.
            return f.declaredClass == BeanGame::class.java
        }

        /**
         * No class is excluded as a whole; filtering happens only per field.
         */
        override fun shouldSkipClass(clazz: Class<*>?): Boolean {
            return false
        }

    }

}
