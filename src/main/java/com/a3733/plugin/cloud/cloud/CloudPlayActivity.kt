/*
 * Runs a cloud-play session: it reads the equipment id and game from the launching intent, asks
 * the server for equipment, and keeps polling while the reply carries a loading config list. Once
 * the equipment is ready, CloudMagic's view is attached to the container and its callbacks drive
 * dialogs, reconnects, orientation and the floating panel. A CountDownTimer fills the progress
 * bar, and it shares the polling fields with requestEquipment, updateLoadingProgress and
 * resetLoadingState. The first rendered frame starts the heartbeat and shows the floating panel,
 * and onDestroy clears the IPC listeners, the timer, the panel, CloudMagic and the RxBus
 * subscription.
 */
package com.a3733.plugin.cloud.cloud

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager

import cn.luhaoming.libraries.magic.RxBus
import cn.luhaoming.libraries.util.ActivityUtils
import cn.luhaoming.libraries.util.ProgressDialogUtils
import cn.luhaoming.libraries.util.ToastUtils
import cn.luhaoming.libraries.util.ViewUtil

import com.a3733.plugin.cloud.R
import com.a3733.plugin.cloud.api.Constants
import com.a3733.plugin.cloud.api.HttpApi
import com.a3733.plugin.cloud.api.ResponseListener
import com.a3733.plugin.cloud.base.BaseVBActivity
import com.a3733.plugin.cloud.bean.BeanCloudApkInfo
import com.a3733.plugin.cloud.bean.BeanCloudEquipment
import com.a3733.plugin.cloud.bean.BeanCloudScreenConfig
import com.a3733.plugin.cloud.bean.BeanGame
import com.a3733.plugin.cloud.bean.JBeanBase
import com.a3733.plugin.cloud.databinding.ActivityCloudPlayBinding
import com.a3733.plugin.cloud.dialog.CloudCloseTipDialog
import com.a3733.plugin.cloud.dialog.CommonDialog
import com.a3733.plugin.cloud.event.LogoutEvent
import com.a3733.plugin.cloud.floating.CloudPlayFloating
import com.a3733.plugin.cloud.ipc.ICloudMsgListener
import com.a3733.plugin.cloud.ipc.IPCManager
import com.a3733.plugin.cloud.ipc.IResponseErrorListener
import com.a3733.plugin.cloud.magic.CloudMagic
import com.a3733.plugin.cloud.magic.SharedPreferMagic
import com.a3733.plugin.cloud.utils.HeartbeatCoroutine
import com.blankj.utilcode.util.GsonUtils
import com.lzy.okgo.OkGo
import com.notchtools.NotchTools

import io.reactivex.disposables.Disposable

import java.net.URLEncoder

class CloudPlayActivity : BaseVBActivity<ActivityCloudPlayBinding>() {
    var game: BeanGame? = null
    var equipId: String? = null
    var mTimer: CountDownTimer? = null
    var dialog: CloudCloseTipDialog? = null
    var tipDialog: CommonDialog? = null

    //轮询
    var isRollPoling = false
    /**
     * Set from onScreenRotation, where a screenOrient of 0 means portrait. Read by
     * applyOrientation, applyScreenConfig and sendActionToBox.
     */
    var isPortrait = true
    /**
     * Index into loading_config_list for the current polling step. It is sent with each equipment
     * request, advanced in the timer's onFinish while polling, and zeroed by resetLoadingState.
     */
    var currentCount = 0 //轮询当前位置
    /**
     * Counts request attempts and is sent with each request. It goes back to 0 on an error or on a
     * success that has no loading config list.
     */
    var currentSunCount = 0 //所有请求次数
    /**
     * Assigned in initListener, which init calls, and disposed in onDestroy.
     */
    lateinit var subscribe: Disposable
    /**
     * Total polling length in milliseconds: the sum of every entry's ask_interval times 1000. For
     * example, intervals of 3 and 5 give 8000.
     */
    var allAskTimes = 0L // 轮询总时长
    /**
     * Milliseconds of polling steps already finished, so the bar keeps growing across steps
     * instead of restarting.
     */
    var currentSunTimes = 0L //累计消耗
    /**
     * Taken from the response's time field and handed to CloudMagic through the factory's
     * getEquipmentId.
     */
    var connectTimestamp = 0L
    /**
     * Latest response data. The factory's getDataBean reads it when called, so it returns whatever
     * value this field holds at that moment.
     */
    var data: BeanCloudEquipment.DataBean? = null
    /**
     * True while an equipment request is in flight. A second request is dropped until onError or
     * onSuccess clears it.
     */
    var isLoading = false

    //心跳
    private var heartbeat: HeartbeatCoroutine? = null

    override fun getLayoutRes(): Int = R.layout.activity_cloud_play

    override fun isSwipeBackEnabled(): Boolean {
        return false
    }

    override fun initData() {
        // May be null or empty; in that case the first successful response fills it from
        // data.info.id.
        equipId = intent?.getStringExtra("extra_cloud_equip_id")
        game = GsonUtils.fromJson(
            intent.getStringExtra("extra_cloud_game_info"),
            BeanGame::class.java
        )
        Log.e("CloudPlayActivity", "equipId=$equipId")
        IPCManager.instance.setGameId(game?.id)
    }

    /**
     * The prefs, OkGo and HttpApi are set up before requestEquipment uses HttpApi. CloudMagic gets
     * a factory whose getters read the fields at call time rather than copying them.
     */
    override fun init() {
        SharedPreferMagic.getInstance().init(this)
        OkGo.init(application)
        HttpApi.getInstance().init(this, IPCManager.instance.getApiBaseUrl())
        binding.activity = this
        game?.let {
            binding.game = it
        }
        // Uses CloudMagic.extraData as the tip when it is non-empty, otherwise the default loading
        // text.
        binding.tvTip.text =
            if (CloudMagic.extraData.isNullOrEmpty())
                getString(R.string.cloud_loading_tips)
            else CloudMagic.extraData

        setFullScreen()
        initListener()
        requestEquipment()
        CloudMagic.getInstance().init(application, object : CloudFactory() {
            override fun getDataBean(): BeanCloudEquipment.DataBean? {
                return data
            }

            override fun getEquipmentId(): Long {
                return connectTimestamp
            }
        }.createCloudPhone())
    }

    /**
     * Both the IPC token-error callback and any LogoutEvent on the RxBus lead to onLoginExpired.
     * Cloud messages from IPC are forwarded to CloudMagic only when their data is non-null.
     */
    private fun initListener() {
        IPCManager.instance.setResponseErrorListener(object : IResponseErrorListener {
            override fun onTokenError() {
                onLoginExpired()
            }
        })
        IPCManager.instance.setCloudMsgListener(object : ICloudMsgListener {
            override fun sendMsg(type: Int, data: String?) {
                if (data != null) {
                    CloudMagic.getInstance().sendMsg(type, data)
                }
            }
        })
        subscribe = RxBus.getDefault().toObservable(
            LogoutEvent::class.java
        ).subscribe { loutEvent: LogoutEvent -> onLoginExpired() }
    }

    @SuppressLint("NonConstantResourceId")
    fun clickBackgroundLoading(view: View) {
        finishAndBackBox()
    }

    /**
     * Asks for confirmation only once CloudMagic is ready and the user has not turned the close
     * tip off; otherwise the activity goes back normally.
     */
    override fun onBackPressed() {
        if (CloudMagic.getInstance().isReady() && !SharedPreferMagic.getInstance()
                .isCloudPlayCloseNotTips()
        ) {
            showCloseTipDialog()
        } else super.onBackPressed()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        CloudMagic.getInstance().onConfigurationChanged(newConfig)
    }

    /**
     * The IPC listeners are set back to null so the IPCManager instance stops calling into this
     * activity after it is destroyed.
     */
    override fun onDestroy() {
        ProgressDialogUtils.dismiss()
        heartbeat?.cancel() //取消心跳
        dialog?.dismiss()
        tipDialog?.dismiss()
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        IPCManager.instance.setResponseErrorListener(null)
        IPCManager.instance.setCloudMsgListener(null)
        super.onDestroy()
        mTimer?.cancel()
        CloudPlayFloating.getInstance().release()
        CloudMagic.getInstance().stop()
        RxBus.unsubscribe(subscribe)
    }

    /**
     * Fullscreen is applied before super.onResume, then the stored orientation is re-locked before
     * CloudMagic resumes. onStop pauses it again.
     */
    override fun onResume() {
        setFullScreen()
        super.onResume()
        applyOrientation()
        CloudMagic.getInstance().resume()
    }

    override fun onStop() {
        super.onStop()
        CloudMagic.getInstance().pause()
    }

    fun setFullScreen() {
        NotchTools.getFullScreenTools().showNavigation(false).fullScreenUseStatus(this)
    }

    /**
     * Any finger lift anywhere on the screen hides the floating panel, and the event is still
     * dispatched normally.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            if (it.action == MotionEvent.ACTION_UP) {
                CloudPlayFloating.getInstance().hidePanel()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Creates the heartbeat only once, with a 60,000 ms period. Each beat calls cloudHeartbeat
     * with the game id and ignores the result without showing errors. start is called on every
     * call of this method.
     */
    private fun startHeartbeat() {
        if (heartbeat == null) {
            heartbeat = HeartbeatCoroutine(1 * 60 * 1000L)
            heartbeat?.setOnHeartbeat {
                HttpApi.getInstance()
                    .cloudHeartbeat(this, game?.id, object : ResponseListener<JBeanBase>() {
                        override fun shouldShowError(): Boolean {
                            return false
                        }

                        override fun onError(errCode: Int, errMsg: String?) {

                        }

                        override fun onSuccess(bean: JBeanBase?) {

                        }

                    })
            }
        }
        heartbeat?.start()
    }

    /**
     * Ticks every 50 ms for delayTime ms. Outside polling, percent = elapsed / delayTime; for
     * example, 2000 ms with 1000 ms left gives 50. While polling, the total elapsed time counts
     * against allAskTimes: with allAskTimes 8000, currentSunTimes 3000 and a 5000 ms step with
     * 2500 ms left, (5000+3000−2500)*100/8000 = 68. The value is capped at 99.
     */
    private fun startTimer(
        loadingText: String = getString(R.string.cloud_loading_text), //进度显示文字 (xxx)
        delayTime: Long = 2000, //达到最大值需要的时间
        isShowProgressText: Boolean? = true,//是否显示百分比
    ) {
        mTimer = object : CountDownTimer(delayTime, 50) {
            var loadingTextStr: String? = null
            // While polling, finishing a step adds its length to currentSunTimes, moves to the
            // next config entry and requests again; that response starts the next step. Outside
            // polling it only pins the bar at 99%.
            override fun onFinish() {
                if (isRollPoling) { //开始轮询
                    currentSunTimes += delayTime
                    ++currentCount
                    requestEquipment()
                } else {
                    binding.progress.progress = 99
                    if (isShowProgressText == true) {
                        binding.tvProgress.text = "${loadingTextStr}（99%）"
                    }
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                loadingTextStr = loadingText
                if (ActivityUtils.isFinishing(mActivity)) {
                    mTimer?.cancel()
                    return
                }
                val value = if (isRollPoling) ((delayTime + currentSunTimes - millisUntilFinished) * 100f / allAskTimes).toInt()
                else ((delayTime - millisUntilFinished) * 100f / delayTime).toInt()
                val percent = if (value > 99) 99 else value
                binding.progress.progress = percent
                if (isShowProgressText == true) {
                    binding.tvProgress.text = "${loadingTextStr}（${percent}%）"
                }
            }
        }
        // Sets the label at once, using the bar's current value, before the first tick arrives.
        binding.tvProgress.text = if(isShowProgressText==true){
            "${loadingText}（${binding.progress.progress}%）"
        }else loadingText

        mTimer?.start()
    }

    /**
     * Skipped on a fast click, while finishing, or while a request is pending. The reconnect paths
     * pass showLoading = true, and then a ready response only re-attaches this activity to
     * CloudMagic instead of attaching a new container.
     */
    fun requestEquipment(showLoading: Boolean = false) {
        if (ViewUtil.isFastClick() || ActivityUtils.isFinishing(this) || isLoading) {
            return
        }
        isLoading = true
        ++currentSunCount
        HttpApi.getInstance().getCloudEquipment(
            this,
            showLoading,
            equipId,
            game?.id,
            game?.packageName,
            currentCount,
            currentSunCount,
            object : ResponseListener<BeanCloudEquipment?>() {
                // Clears polling state. A tip dialog without a cancel button appears only for
                // codes up to ERROR_CODE_10000; other codes show nothing more.
                override fun onError(errCode: Int, errMsg: String?) {
                    isLoading = false
                    ProgressDialogUtils.dismiss()
                    resetLoadingState()
                    currentSunCount = 0
                    if (errCode <= Constants.ERROR_CODE_10000) {
                        showTipDialog(errMsg, getString(R.string.confirm), false)
                        return
                    }
                }

                // A non-empty loading_config_list means the equipment is not ready yet, so
                // updateLoadingProgress takes over. Otherwise the connection setup goes on below.
                override fun onSuccess(bean: BeanCloudEquipment?) {
                    isLoading = false
                    data = bean?.data
                    if (TextUtils.isEmpty(equipId)) {
                        equipId = data?.info?.id
                    }

                    //轮询
                    if (data?.loading_config_list.isNullOrEmpty().not()) {
                        updateLoadingProgress(data)
                        return
                    }

                    bean?.time?.let {
                        connectTimestamp = it
                    }
                    currentSunCount = 0
                    ProgressDialogUtils.dismiss()
                    data?.loading_end?.let { text ->//成功
                        binding.tvProgress.text = text
                    }
                    // Static values that the floating panel reads for its title and its home
                    // button.
                    CloudPlayFloating.equipmentName = bean?.data?.info?.title
                    CloudPlayFloating.homeVisible = bean?.data?.is_show_home_btn() == true
                    if (showLoading) {
                        CloudMagic.getInstance().attachActivity(this@CloudPlayActivity)
                    } else {
                        // While polling, the current step's timer is left running so the bar goes
                        // on from where it is; otherwise a fresh default 2000 ms timer starts.
                        if (!isRollPoling) startTimer()
                        initCloudMagic()
                    }
                }
            })
    }

    /**
     * Treats only the container's first child as the SDK view and does nothing when the container
     * is empty. The callback is posted to that view, so it runs in a later message on the UI
     * thread.
     */
    private fun postToSdkView(get: (View) -> Unit) {
        if (binding.container.childCount != 0) {
            val childAt = binding.container.getChildAt(0)
            childAt?.post { get(childAt) }
        }
    }

    private fun initCloudMagic() {
        CloudMagic.getInstance()
            .attachContainer(this, binding.container, object : CloudPhoneListenerImpl() {

                override fun onDealMsg(type: Int, data: String?, bindSrv: String?) {
                    super.onDealMsg(type, data, bindSrv)
                    CloudMagic.getInstance().handleMessage(type, data, bindSrv)
                }

                override fun onTipDialog(msg: String?) { //弹窗提示
                    showTipDialog(msg, getString(R.string.back_box), false)
                }

                // The cancel button appears only for a non-zero code. Both buttons fall back to
                // finishAndBackBox.
                override fun onInitFail(code: Int, msg: String?) {
                    super.onInitFail(code, msg)
                    showTipDialog(msg, getString(R.string.confirm), code != 0)
                }

                // A non-zero code is appended, so "timeout" with code 7 becomes "timeout(7)".
                // Confirm asks for equipment again after 5 s in reconnect mode, and cancel
                // finishes the activity.
                override fun onConnectFail(code: Int, msg: String?) {
                    super.onConnectFail(code, msg)
                    val msg = if (code == 0) msg else "$msg($code)"
                    showTipDialog(msg, getString(R.string.confirm), code != 0) {
                        //重新请求
                        postDelayedIfAlive(5_000) { requestEquipment(showLoading = true) }
                    }
                    ProgressDialogUtils.dismiss()
                    mTimer?.cancel()
                }

                override fun onConnectSuccess() {
                    super.onConnectSuccess()
                    ProgressDialogUtils.dismiss()
                    postDelayedIfAlive {
                        setFullScreen()
                    }
                }

                override fun onDelay(delay: Long) {
                    super.onDelay(delay)
                    CloudPlayFloating.getInstance().updateDelay(delay)
                }

                override fun onUpdateGame(apkInfo: BeanCloudApkInfo?) {
                    postDelayedIfAlive {
                        CloudMagic.getInstance()
                            .updateCloudGame(this@CloudPlayActivity, equipId, game, apkInfo)
                    }
                }

                override fun onAction(actionJson: String?) {
                    actionJson?.let {
                        sendActionToBox(it)
                    }
                }

                override fun onClose() {
                    postDelayedIfAlive { onBackPressed() }
                }

                // With code 196626 the dialog shows the server's timeout_tip, or a default text
                // when that tip is empty; any other code shows the generic retry text. The
                // trailing lambda is the confirm listener: it schedules a reconnect request in 5 s
                // and shows a reconnecting progress dialog right away. Cancel finishes the
                // activity.
                override fun onDisconnected(code: Int) {
                    super.onDisconnected(code)
                    ProgressDialogUtils.dismiss()
                    var msg = data?.timeout_tip
                    if (msg.isNullOrEmpty()) {
                        msg = getString(R.string.cloud_disconnecting_long_time)
                    } else {
                        msg = data?.timeout_tip
                    }
                    msg = if (196626 == code) {
                        msg
                    } else getString(R.string.cloud_disconnecting_fail_and_retry)
                    showTipDialog(msg) {
                        postDelayedIfAlive(5_000) { requestEquipment(showLoading = true) }
                        ProgressDialogUtils.showMessage(
                            this@CloudPlayActivity,
                            getString(R.string.cloud_reconnection)
                        )
                    }
                }

                override fun onInitSuccess() {
                    super.onInitSuccess()
                }

                override fun onRenderedFirstFrame(w: Int, h: Int) {
                    super.onRenderedFirstFrame(w, h)
                    // The loading state is reset first, so a connection that went through polling
                    // sends no further request from onFinish, which only puts the bar at 99%.
                    resetLoadingState()
                    mTimer?.onFinish()
                    // The container is shown, and the panel shown with the first frame's size, 100
                    // ms after the first frame.
                    binding.container.postDelayed({
                        binding.container.visibility = View.VISIBLE
                        showCloudFloating(w, h)
                    }, 100)
                    startHeartbeat()
                }

                // Acts only when the orientation really changes; the new lock is applied through
                // postDelayedIfAlive rather than inside the callback.
                @SuppressLint("SourceLockedOrientationActivity")
                override fun onScreenRotation(screenOrient: Int) {
                    super.onScreenRotation(screenOrient)
                    val portraitTemp = screenOrient == 0
                    if (portraitTemp != isPortrait) {
                        isPortrait = portraitTemp
                        postDelayedIfAlive {
                            applyOrientation()
                        }
                    }
                }

                override fun onStopped() {
                    super.onStopped()
                }
            })
    }

    /**
     * CloudMagic is stopped before the dialog is shown. The dialog has no cancel button, and
     * confirming finishes the activity.
     */
    fun onLoginExpired() {
        CloudMagic.getInstance().stop()
        showTipDialog("登录失效", getString(R.string.back_box), false) {
            finishAndBackBox()
        }
    }

    /**
     * The action JSON is URL-encoded and sent with the orientation to the main package that
     * IPCManager names. The flags reorder an existing activity to the front without animation
     * instead of stacking a new one.
     */
    private fun sendActionToBox(actionJson: String) {
        var intent = Intent()
        intent.putExtra("action", URLEncoder.encode(actionJson, "UTF-8"))
        intent.putExtra("isPortrait", isPortrait)
        intent.putExtra("fromCloud", true)
        intent.setAction("com.3733.action.sdk2box")
        intent.addCategory("android.intent.category.DEFAULT")
        intent.setPackage(IPCManager.instance.getMainPkg())
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        startActivity(intent)
    }


    /**
     * Runs through the container's handler, so even a delay of 0 waits for a later message. The
     * finishing check is made when the block runs, not when it is scheduled.
     */
    private fun postDelayedIfAlive(delay: Long = 0, post: () -> Unit) {
        binding.container.postDelayed({
            if (!ActivityUtils.isFinishing(this)) post()
        }, delay)
    }

    /**
     * Cancels the timer and zeroes every polling counter. With isRollPoling false, a later
     * onFinish only sets the bar to 99%.
     */
    private fun resetLoadingState() {
        mTimer?.cancel()
        allAskTimes = 0
        currentSunTimes = 0
        currentCount = 0
        isRollPoling = false
    }

    /**
     * Requesting portrait or landscape and then SCREEN_ORIENTATION_LOCKED keeps the screen at the
     * orientation just requested. The selected screen config is applied again because its width
     * and height swap with the orientation.
     */
    private fun applyOrientation() {
        requestedOrientation =
            if (isPortrait) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        // 锁定当前屏幕方向
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        CloudPlayFloating.getInstance().getSelectedScreen()?.let { applyScreenConfig(it) }
    }

    /**
     * Expects a non-null loading_config_list, which the caller has checked is non-empty. Once
     * currentCount reaches the list size, polling is over: state is reset, the bar is set to 99%
     * and an error dialog appears; cancel finishes the activity and confirm starts over from step
     * 0. Otherwise the timer is started for entry currentCount, lasting its ask_interval seconds.
     */
    private fun updateLoadingProgress(data: BeanCloudEquipment.DataBean?) {
        data?.let {
            //判断是否结束
            if (currentCount >= it.loading_config_list!!.size) {
                resetLoadingState()
                mTimer?.onFinish()
                showTipDialog(
                    it.error_msg,
                    getString(R.string.sure),
                    true,
                    {
                        finish() //弹出错误框，用户点取消
                    },
                    {
                        requestEquipment() //弹出错误框，用户点重试
                    }
                )
            } else {
                // Only the first polling response stops the old timer and totals all the
                // intervals; later steps reuse allAskTimes.
                if (!isRollPoling) { //不是轮询
                    binding.progress.progress = 0
                    mTimer?.cancel()
                    mTimer?.onFinish()
                    allAskTimes = 0
                    it.loading_config_list?.forEach {  item -> allAskTimes += item.ask_interval }
                    allAskTimes *= 1000
                }
                isRollPoling = true
                binding.ivBack.visibility = View.VISIBLE
                binding.tvMsg.text = it.loading_config_list!![currentCount].loading_tip
                startTimer(
                    it.loading_config_list!![currentCount].loading_text,
                    it.loading_config_list!![currentCount].ask_interval * 1000L,
                    it.is_show_progress_text()
                )
            }
        }
    }

    /**
     * In landscape the config's sides swap, so 720×1280 becomes 1280×720. The SDK view's layout
     * params change only when checkScreenConfig returns false.
     */
    private fun applyScreenConfig(config: BeanCloudScreenConfig) {
        postToSdkView { sdkView ->
            val width = if (isPortrait) config.width else config.height
            val height = if (isPortrait) config.height else config.width
            val result = CloudMagic.getInstance().checkScreenConfig(config, width, height)
            if (!result) {
                sdkView.layoutParams.width = width
                sdkView.layoutParams.height = height
                sdkView.requestLayout()
            }
        }
    }

    /**
     * Built once and reused on later back presses. Confirm finishes the activity and cancel only
     * dismisses the dialog.
     */
    private fun showCloseTipDialog() {
        if (dialog == null) {
            dialog = CloudCloseTipDialog(this)
            dialog?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            dialog?.setTitle(getString(R.string.back_app))
            dialog?.setMsg(getString(R.string.cloud_play_close_tips))
            dialog?.setPositiveBtn(getString(R.string.confirm)) { finishAndBackBox() }
            dialog?.setCancelBtn(getString(R.string.cancel)) {
                dialog?.dismiss()
            }
        }
        dialog?.show()
    }

    fun finishAndBackBox() {
        finish()
    }

    /**
     * Scales the frame height by the SDK view's short side over the frame width. A 720×1280 frame
     * in a view whose short side is 1080 gives a ratio of 1.5, so 1920 is passed to
     * loadScreenConfigs.
     */
    private fun showCloudFloating(frameWidth: Int, frameHeight: Int) {
        postDelayedIfAlive {
            CloudPlayFloating.getInstance().show(this, object : CloudPlayFloating.FloatListener {
                override fun onScreenSelected(config: BeanCloudScreenConfig) {
                    applyScreenConfig(config)
                }

                override fun onRefresh(isShowToastAndLoading: Boolean) {
                    refreshGameInfo(isShowToastAndLoading)
                }

                override fun onHome() {
                    CloudMagic.getInstance().release()
                }

                override fun onClose() {
                    onBackPressed()
                }


            })
            postToSdkView { sdkView ->
                val shortSide =
                    (if (sdkView.width < sdkView.height) sdkView.width else sdkView.height)
                val ratio = shortSide * 1.0f / frameWidth
                CloudPlayFloating.getInstance().loadScreenConfigs((ratio * frameHeight).toInt())
            }
        }
    }

    /**
     * Ignored when the message is empty or the activity is finishing. The dialog is created once;
     * every call replaces the old dialog's text, confirm button and cancel visibility. By default
     * both buttons finish the activity.
     */
    @SuppressLint("NonConstantResourceId")
    private fun showTipDialog(
        msg: String?,
        confirmText: String = getString(R.string.confirm),
        showNegative: Boolean = true,
        cancelListener: View.OnClickListener = View.OnClickListener { finishAndBackBox() },
        confirmListener: View.OnClickListener = View.OnClickListener { finishAndBackBox() },
    ) {
        if (msg.isNullOrEmpty()) return
        if (ActivityUtils.isFinishing(this)) return
        postDelayedIfAlive {
            tipDialog?.dismiss()
            if (tipDialog == null) {
                tipDialog = CommonDialog(this)
                tipDialog?.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                )
                tipDialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
                tipDialog?.setTitle(getString(R.string.tips))
                tipDialog?.setCancelBtn(getString(R.string.cancel), cancelListener)
                tipDialog?.setCanceledOnTouchOutside(false)
                tipDialog?.setCancelable(false)
            }
            tipDialog?.show()
            tipDialog?.setPositiveBtn(confirmText, confirmListener)
            tipDialog?.setMsg(msg)
            tipDialog?.setShowNegativeBtn(showNegative)
        }
    }

    private fun refreshGameInfo(showToastAndLoading: Boolean) {
        // Only the panel's button is guarded: a cloud message 90 arrives here right after
        // CloudMagic.handleMessage's own fast-click check, which would drop it.
        if (showToastAndLoading && ViewUtil.isFastClick()) {
            return
        }
        if (showToastAndLoading) {
            ProgressDialogUtils.show(this)
        }
        HttpApi.getInstance()
            .refreshCloudGame(this, equipId, game?.packageName, object : ResponseListener<JBeanBase?>() {
                // Failures are silent: they only dismiss the progress dialog and restore
                // fullscreen.
                override fun onError(errCode: Int, errMsg: String?) {
                    setFullScreen()
                    ProgressDialogUtils.dismiss()
                }

                override fun onSuccess(bean: JBeanBase?) {
                    ProgressDialogUtils.dismiss()
                    setFullScreen()
                    if (showToastAndLoading) {
                        ToastUtils.show(this@CloudPlayActivity, getString(R.string.refresh_success))
                    }
                }
            })
    }

}
