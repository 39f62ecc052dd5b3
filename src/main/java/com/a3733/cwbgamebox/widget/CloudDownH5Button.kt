/*
 * A horizontal action row for one BeanGame that can show an H5 "start playing" button, a
 * cloud-play button and a DetailDownloadButton side by side. Callers hand it a game through
 * init(game), which sets the row's own visibility from the display mode, hides the sub-buttons,
 * prepares the download button and then lets refreshButtons decide which buttons to show from the
 * game's download URL, H5 URL and cloud flags. While the view is attached, a SANDBOX_REFRESH
 * broadcast re-runs refreshButtons and a matching pay-success RxBus event clears isNeedPay and
 * re-runs init. Several paths cast getContext() to Activity, so the view must be created with an
 * Activity context.
 */
package com.a3733.cwbgamebox.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.luhaoming.libraries.magic.RxBus
import cn.luhaoming.libraries.util.ViewUtil

import com.a3733.cwbgamebox.event.GamePaySuccessEvent
import com.a3733.gamebox.bean.BeanAction
import com.a3733.gamebox.bean.BeanGame
import com.a3733.gamebox.download.DetailDownloadButton
import com.a3733.gamebox.download.DownloadButton
import com.a3733.gamebox.magic.CloudPluginMagic2
import com.a3733.gamebox.magic.ConfigsMagic
import com.a3733.gamebox.magic.SharedPreferMagic
import com.a3733.gamebox.magic.UserMagic
import com.a3733.gamebox.okserver.download.DownloadInfo
import com.a3733.gamebox.ui.MainActivity
import com.a3733.gamebox.ui.account.LoginActivity
import com.a3733.gamebox.ui.etc.H5GamePipActivity
import com.a3733.gamebox.ui.manage.AppManagerActivity
import com.a3733.gamebox.ui.yyx.HmyyxUtils
import com.a3733.gamebox.util.ActionUtils
import com.blankj.utilcode.util.SizeUtils
import com.jakewharton.rxbinding2.view.RxView
import com.sqss.sqssyy.R

import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

@SuppressLint("CheckResult")
class CloudDownH5Button : LinearLayout {
    /**
     * Receives DownloadInfo forwarded from the inner download button; notifyExternalListener
     * passes on only non-null info.
     */
    private var externalListener: DownloadButton.ExternalListener? = null

    private var game: BeanGame? = null
    /**
     * Created in onAttachedToWindow and disposed in onDetachedFromWindow; each attach replaces it
     * with a new subscription.
     */
    private var paySuccessSubscription: Disposable? = null // 订阅事件

    /**
     * The setter pushes the listener into downloadButton at once, so the default listener that
     * initDownloadListener assigns here also reaches the button.
     */
    var onClickDownloadListener: DownloadButton.OnClickDownloadListener? = null
        set(value) {
            field = value
            downloadButton.setOnClickDownloadListener(value)
        }

    /**
     * Only re-evaluates which buttons are visible; unlike a pay-success event it does not re-run
     * init, so the download button is not re-initialized.
     */
    private val payReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshButtons()
        }
    }

    var tvOnlinePlay: TextView
    var downloadButton: DetailDownloadButton
    private var divider: View
    private var tvCloudPlay: TextView

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Runs after whichever constructor is used; builds the four children in code instead of
     * inflating a layout.
     */
    init {
        val context: Context = getContext()

        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        tvOnlinePlay = TextView(getContext())
        tvOnlinePlay.layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT)
        tvOnlinePlay.gravity = Gravity.CENTER
        tvOnlinePlay.setTextColor(Color.WHITE)
        tvOnlinePlay.text = context.getString(R.string.start_playing)
        tvOnlinePlay.textSize = 14f
        tvOnlinePlay.setBackgroundResource(R.drawable.sandbox_start_play)
        // throttleFirst drops any further tap within 500 ms of an accepted one, so a quick double
        // tap starts the H5 game once.
        RxView.clicks(tvOnlinePlay).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            startH5Game()
        }

        downloadButton = DetailDownloadButton(getContext())
        downloadButton.layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT)
        downloadButton.setExternalListener {
            notifyExternalListener(it)
        }
        downloadButton.setTextSize(14f)

        divider = View(getContext())
        divider.layoutParams = LayoutParams(SizeUtils.dp2px(1.0f), LayoutParams.MATCH_PARENT)
        divider.setBackgroundColor(Color.WHITE)

        tvCloudPlay = TextView(getContext())
        tvCloudPlay.layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT)
        tvCloudPlay.gravity = Gravity.CENTER
        tvCloudPlay.setTextColor(Color.WHITE)
        tvCloudPlay.setBackgroundResource(R.drawable.layer_list_download_normal)
        tvCloudPlay.text = context.getString(R.string.cloud_play)
        tvCloudPlay.textSize = 14f
        // Cloud play uses a longer 1000 ms window before another tap is accepted.
        RxView.clicks(tvCloudPlay).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe {
            openCloudGame()
        }

        // Children are added in the order online, cloud, download, divider, so that is their
        // left-to-right order.
        addView(tvOnlinePlay)
        addView(tvCloudPlay)
        addView(downloadButton)
        addView(divider)

        // Everything starts hidden; only init and refreshButtons reveal buttons.
        tvOnlinePlay.visibility = GONE
        divider.visibility = GONE
        tvCloudPlay.visibility = GONE
        downloadButton.visibility = GONE

        (tvOnlinePlay.layoutParams as LayoutParams).weight = 1.0f
        (downloadButton.layoutParams as LayoutParams).weight = 1.0f
        (tvCloudPlay.layoutParams as LayoutParams).weight = 1.0f
        (divider.layoutParams as LayoutParams).topMargin = SizeUtils.dp2px(10f)
        (divider.layoutParams as LayoutParams).bottomMargin = SizeUtils.dp2px(10f)
    }

    fun setExternalListener(listener: DownloadButton.ExternalListener?) {
        externalListener = listener
    }

    /**
     * Does nothing when the game or its h5Url is missing; a logged-out user is sent to
     * LoginActivity for a result instead. Only display mode 0 launches H5GamePipActivity, with
     * screenOrientation == 1 passed as the boolean flag; other modes do nothing.
     */
    private fun startH5Game() {
        if (!TextUtils.isEmpty(game?.h5Url)) {
            if (!UserMagic.getInstance().isLoggedIn()) {
                LoginActivity.startForResult(getContext() as Activity)
                return
            }
            val configType: Int = ConfigsMagic.getInstance().getDisplayMode()
            if (configType == 0) {
                H5GamePipActivity.start(
                    getContext(),
                    game?.h5Url,
                    game?.screenOrientation == 1,
                    game?.title
                )
            }
        }
    }

    private fun notifyExternalListener(info: DownloadInfo?) {
        if (info != null) {
            externalListener?.onDownloadInfo(info)
        }
    }

    /**
     * Returns silently without a game; the isHmyGame check wins when both cloud flags are set, and
     * a game with neither flag does nothing.
     */
    private fun openCloudGame() {
        val curGame: BeanGame = game ?: return
        if (curGame.isHmyGame) {
            HmyyxUtils.startGame(getContext() as Activity, curGame.id)
        } else if (curGame.isYwGame) {
            CloudPluginMagic2.startCloud(getContext() as Activity, curGame, "")
        }
    }

    /**
     * Matching example: local package "a.b" and event package "" means not both have packages, so
     * ids are compared instead. On a match the shared game object gets isNeedPay = false and
     * init(game) rebuilds the whole row, including the download button.
     */
    private fun observePaySuccess() {
        paySuccessSubscription = RxBus.getDefault().toObservable(GamePaySuccessEvent::class.java).subscribe { event ->
            if (event != null) {
                if (event.game != null && game != null) {
                    // 双方都有包名时按包名匹配，否则按 id 匹配
                    val bothHavePackage = !TextUtils.isEmpty(game?.packageName)
                            && !TextUtils.isEmpty(event.game?.packageName)
                    if ((bothHavePackage && (event.game?.packageName == game?.packageName)) ||
                        (!bothHavePackage && (game?.id == event.game?.id))
                    ) {
                        game?.isNeedPay = false
                        init(game)
                    }
                }
            }
        }
    }

    /**
     * Entry point callers use after creating the view; a null game still sets visibility and hides
     * the sub-buttons, but refreshButtons then returns early.
     */
    fun init(game: BeanGame?) {
        this.game = game
        // With sandbox install enabled, addSandbox is raised from 0 to 1; any other value is left
        // as is.
        if (SharedPreferMagic.getInstance().isSandboxInstallEnabled()) {
            if (this.game != null && this.game!!.addSandbox == 0) {
                this.game!!.addSandbox = 1
            }
        }

        // Mode 0 and mode 2 show the row, mode 1 makes it INVISIBLE so it still keeps its space,
        // and any other mode leaves the current visibility.
        val configType: Int = ConfigsMagic.getInstance().getDisplayMode()
        if (configType == 0) {
            visibility = View.VISIBLE
        } else if (configType == 1) {
            visibility = INVISIBLE
        } else if (configType == 2) {
            visibility = VISIBLE
        }

        // Resets the cloud button's left margin before the refresh recomputes the layout.
        ViewUtil.setMarginLeft(tvCloudPlay, 0)

        tvOnlinePlay.visibility = View.GONE // 默认隐藏
        divider.visibility = View.GONE // 默认隐藏
        tvCloudPlay.visibility = View.GONE // 默认隐藏
        // These flags are set before downloadButton.init so they are in place when the button
        // reads the game.
        downloadButton.isDetailBottomBtn = true
        downloadButton.setInstallToSandboxIgnoreLocal(true)
        downloadButton.init(getContext() as Activity, game)

        refreshButtons()
    }

    /**
     * Decision table: download URL plus H5 shows download and online play, download plus a cloud
     * flag shows download and cloud play, download alone shows only the download button. With no
     * download URL, H5 wins over cloud, otherwise cloud play shows when a flag is set. When the
     * download button sits beside another button it gets a 4 dp left margin; the divider stays as
     * init left it.
     */
    private fun refreshButtons() {
        var curGame: BeanGame? = game ?: return
        var hasDownload = !TextUtils.isEmpty(curGame!!.downA)
        var hasH5 = !TextUtils.isEmpty(curGame!!.h5Url)
        var isHmOrYip = curGame!!.isHmyGame || curGame!!.isYwGame
        if (hasDownload) { // 现存下载
            setupDownloadButton()
            if (hasH5) { // 现存下载、在线玩
                ViewUtil.setMarginLeft(downloadButton, SizeUtils.dp2px(4.0f))
                tvOnlinePlay.visibility = VISIBLE
                tvCloudPlay.visibility = GONE
            } else {
                if (isHmOrYip) {// 现存下载、云游戏
                    ViewUtil.setMarginLeft(downloadButton, SizeUtils.dp2px(4.0f))
                    tvOnlinePlay.visibility = GONE
                    tvCloudPlay.visibility = VISIBLE
                } else { // 只有下载
                    tvOnlinePlay.visibility = GONE
                    tvCloudPlay.visibility = GONE
                }
            }
        } else {
            // 无下载
            downloadButton.visibility = GONE
            if (hasH5) { // 只有玩
                tvOnlinePlay.visibility = VISIBLE
                tvCloudPlay.visibility = GONE
            } else if (isHmOrYip) { // 只有云游戏
                tvCloudPlay.visibility = VISIBLE
            } else {
                tvCloudPlay.visibility = GONE
            }
        }
    }

    /**
     * When no listener is set, installs a default that acts only while the button has no
     * DownloadInfo and is not showing acceleration. A sandbox download restarts MainActivity and
     * handles BeanAction(17), finishing the detail screen first; otherwise it opens
     * AppManagerActivity and then finishes the detail screen.
     */
    private fun initDownloadListener() {
        if (onClickDownloadListener == null) {
            onClickDownloadListener = object : DownloadButton.OnClickDownloadListener {
                override fun onClick() { // 未下载时 直接到独立沙盒 任务管理
                    if (downloadButton.getDownloadInfo() == null && !downloadButton.isShowAccelerating) {
                        val di = game?.downloadInfoExtra
                        val isSandBoxDownload = game != null && di != null && di.isSandboxDownload
                        if (isSandBoxDownload) {
                            if (downloadButton.isInDetail) {
                                (context as Activity).finish()
                            }
                            MainActivity.start(context)
                            ActionUtils.handleAction(context as Activity, BeanAction(17))
                        } else {
                            AppManagerActivity.start(context as Activity, 2, false, true)
                            if (downloadButton.isInDetail) {
                                (context as Activity).finish()
                            }
                        }
                    }
                }
            }
        } else {
            // An existing listener is re-applied, which happens on every refresh because
            // setupDownloadButton runs each time.
            downloadButton.setOnClickDownloadListener(onClickDownloadListener)
        }
    }

    /**
     * Called from refreshButtons whenever the game has a download URL, including after a
     * SANDBOX_REFRESH broadcast, so text, mode and drawables are reapplied each time.
     */
    private fun setupDownloadButton() {
        downloadButton.visibility = VISIBLE
        val context: Context = getContext()
        downloadButton.setDownloadText(context.getString(R.string.downloa_to_local))
        downloadButton.setMode(3)
        // Drawables are matched to download states by their position in DetailDownloadButton's
        // setButtonColor; the second state receives null.
        downloadButton.setButtonColor(
            resources.getDrawable(R.drawable.layer_list_download_normal),
            null,
            resources.getDrawable(R.drawable.layer_list_download_install),
            resources.getDrawable(R.drawable.layer_list_download_open),
            resources.getDrawable(R.drawable.layer_list_download_normal),
            resources.getDrawable(R.drawable.layer_list_download_install),
            resources.getDrawable(R.drawable.layer_list_download_license_err_up),
            resources.getDrawable(R.drawable.layer_list_download_subscribed_up),
            resources.getDrawable(R.drawable.layer_list_download_install)
        )
        initDownloadListener()

        // Video ads are turned off before the ad icon is set up.
        downloadButton.isShowVideoAd = false
        downloadButton.setVideoAdPicIcon()
    }

    /**
     * Registers the receiver and the pay-success subscription on every attach, so the row reacts
     * to refresh and payment events only while it is on screen.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val filter = IntentFilter()
        filter.addAction("android.intent.action.SANDBOX_REFRESH")
        getContext()?.registerReceiver(payReceiver, filter)
        observePaySuccess()
    }

    /**
     * Releases both registrations made in onAttachedToWindow, so the receiver and the subscription
     * do not outlive the view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        getContext()?.unregisterReceiver(payReceiver)
        RxBus.dispose(paySuccessSubscription)
    }
}
