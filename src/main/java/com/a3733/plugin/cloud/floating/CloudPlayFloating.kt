/*
 * Shows two floating overlay windows for a cloud play session: a draggable icon, and a panel with
 * a popup for choosing a screen config. show builds both windows once, and the icon and panel then
 * take turns being visible through onIconClick and hidePanel. Panel buttons hand their actions to
 * FloatListener. Screen configs are loaded once, and the first one is applied right away. All
 * state lives in this singleton until release clears it, so the next show rebuilds everything for
 * a new activity.
 */
package com.a3733.plugin.cloud.floating

import android.annotation.SuppressLint
import android.app.Activity
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.luhaoming.libraries.util.CommonPopupWindowUtils
import com.a3733.plugin.cloud.R
import com.a3733.plugin.cloud.adapter.CloudScreenConfigAdapter
import com.a3733.plugin.cloud.bean.BeanCloudScreenConfig
import com.a3733.plugin.cloud.databinding.FloatCloudIcon2Binding
import com.a3733.plugin.cloud.databinding.FloatCloudPanel2Binding
import com.a3733.plugin.cloud.ipc.IPCManager
import com.a3733.plugin.cloud.magic.CloudMagic
import com.a3733.plugin.cloud.utils.SelectManager
import com.blankj.utilcode.util.SizeUtils
import com.hjq.window.EasyWindow

const val FLOATING_ICON = 0
const val FLOATING_PANEL = 1

@SuppressLint("StaticFieldLeak")
object CloudPlayFloating {

    /**
     * Screen coordinates for the screen popup. They are computed only once, when the popup is
     * first built, and every later showAtLocation reuses them.
     */
    private var popupX: Int = 0
    private var popupY: Int = 0

    private var iconWindow: EasyWindow<*>? = null
    private var panelWindow: EasyWindow<*>? = null
    private var iconBinding: FloatCloudIcon2Binding? = null
    private var panelBinding: FloatCloudPanel2Binding? = null
    private var screenPopup: CommonPopupWindowUtils? = null
    /**
     * Replaced on each show and cleared by release. Every callback goes through ?., so taps after
     * release do nothing.
     */
    var listener: FloatListener? = null
    var screenAdapter: CloudScreenConfigAdapter? = null
    /**
     * Read only in createPanelWindow, so set it before the panel is first built; later changes
     * take effect only after release and show.
     */
    var homeVisible = false

    /**
     * Filled once by loadScreenConfigs and emptied only by release.
     */
    private val screenConfigs = ArrayList<BeanCloudScreenConfig>()
    /**
     * Written into the panel only when it is created, so set it before the first show.
     */
    var equipmentName: String? = null

    /**
     * Returns the object itself, so Java callers have a getter.
     */
    @JvmStatic
    fun getInstance() = this

    /**
     * Each window is created only while its field is null. The icon is shown only when neither
     * window is showing, so calling show again never puts the icon over an open panel.
     */
    fun show(activity: Activity, listener: FloatListener) {
        this.listener = listener
        if (iconWindow == null) createIconWindow(activity)
        if (panelWindow == null) createPanelWindow(activity)
        val iconShowing = iconWindow?.isShowing
        if (iconShowing != true && panelWindow?.isShowing != true) iconWindow?.show()
    }

    /**
     * Nulls every reference so the next show inflates fresh windows. Clearing screenConfigs lets
     * loadScreenConfigs fetch them again.
     */
    fun release() {
        screenConfigs.clear()
        screenPopup?.dismiss()
        iconWindow?.recycle()
        panelWindow?.recycle()
        iconWindow = null
        panelWindow = null
        screenPopup = null
        listener = null
        iconBinding = null
        panelBinding = null
        screenAdapter = null
    }

    private fun createIconWindow(activity: Activity) {
        val layoutInflater = LayoutInflater.from(activity)
        iconBinding = DataBindingUtil.inflate(layoutInflater, R.layout.float_cloud_icon2, null, false)
        // The icon can be dragged, hides the navigation and status bars, and reacts only to taps
        // on R.id.icon.
        iconWindow = EasyWindow.with(activity)
            .setContentView(iconBinding?.root)
            .setDraggable()
            .setXOffset(SizeUtils.dp2px(30f))
            .setYOffset(SizeUtils.dp2px(100f))
            .setGravity(8388659)
            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN)
            .setOutsideTouchable(true)
            .setAnimStyle(0)
            .setOnClickListener(R.id.icon) { window: EasyWindow<*>, view: View ->
                onIconClick(window, view)
            }
    }

    private fun createPanelWindow(activity: Activity) {
        val layoutInflater = LayoutInflater.from(activity)
        panelBinding = DataBindingUtil.inflate(layoutInflater, R.layout.float_cloud_panel2, null, false)
        // Unlike the icon, the panel is not draggable. Its screen button keeps hold of this
        // activity so it can build the popup.
        panelWindow = EasyWindow.with(activity)
            .setContentView(panelBinding?.root)
            .setXOffset(SizeUtils.dp2px(30f))
            .setYOffset(SizeUtils.dp2px(40f))
            .setGravity(8388659)
            .setOutsideTouchable(true)
            .setAnimStyle(0)
            .setOnClickListener(R.id.tvPackUp) { window: EasyWindow<*>, view: View ->
                onPackUpClick(window, view)
            }
            .setOnClickListener(R.id.tvClose) { window: EasyWindow<*>, view: View ->
                onCloseClick(window, view)
            }
            .setOnClickListener(R.id.tvScreen) { window: EasyWindow<*>, view: View ->
                onScreenClick(activity, window, view)
            }
            .setOnClickListener(R.id.tvRefresh) { window: EasyWindow<*>, view: View ->
                onRefreshClick(window, view)
            }
            .setOnClickListener(R.id.tvHome) { window: EasyWindow<*>, view: View ->
                onHomeClick(window, view)
            }

        // 设置设备名称
        panelBinding?.tvName?.let {
            val format = activity.getString(R.string.cloud_play_equipment_name)
            // The string resource is a format string; equipmentName is put into it and the result
            // is parsed as HTML.
            it.text = Html.fromHtml(String.format(format, equipmentName))
        }

        panelBinding?.tvHome?.visibility = if (homeVisible) View.VISIBLE else View.GONE
    }

    /**
     * Swaps the icon for the panel; hidePanel does the reverse.
     */
    private fun onIconClick(window: EasyWindow<*>, view: View) {
        panelWindow?.show()
        iconWindow?.cancel()
    }

    private fun onPackUpClick(window: EasyWindow<*>, view: View) {
        hidePanel()
    }

    private fun onCloseClick(window: EasyWindow<*>, view: View) {
        listener?.onClose()
    }

    private fun onScreenClick(activity: Activity, window: EasyWindow<*>, view: View) {
        // Screen and refresh taps are ignored while IPCManager reports no login.
        if (!IPCManager.isLoggedIn()) return
        // A tap toggles the popup: it closes if open and opens otherwise.
        if (screenPopup?.isShowing == true) screenPopup?.dismiss()
        else showScreenPopup(activity)
    }

    private fun onRefreshClick(window: EasyWindow<*>, view: View) {
        if (!IPCManager.isLoggedIn()) return
        // Closes the popup before asking the listener to refresh with its toast/loading flag set
        // to true.
        screenPopup?.dismiss()
        listener?.onRefresh(true)
    }

    private fun onHomeClick(window: EasyWindow<*>, view: View) {
        listener?.onHome()
    }

    /**
     * Runs only while the list is empty. If CloudMagic returns null or an empty list, nothing is
     * applied and a later call tries again. Otherwise the first config goes to onScreenSelected
     * and its name appears on tvScreen.
     */
    fun loadScreenConfigs(autoHeight: Int) {
        if (screenConfigs.size == 0) {
            screenConfigs.addAll(CloudMagic.getScreenConfigs(autoHeight) ?: emptyList())
            if (screenConfigs.isNotEmpty()) applyScreen(screenConfigs[0])
        }
    }

    /**
     * Used both for the initial config and for choices made in the popup; it notifies the listener
     * first, then updates the label.
     */
    private fun applyScreen(screenConfig: BeanCloudScreenConfig) {
        listener?.onScreenSelected(screenConfig)
        panelBinding?.tvScreen?.text = screenConfig.name
    }

    /**
     * The popup is built once and kept, and its position is computed only at that moment.
     */
    private fun showScreenPopup(activity: Activity) {
        if (screenPopup == null) {
            screenPopup = CommonPopupWindowUtils.Builder(activity)
                .setView(R.layout.popup_cloud_screen2)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundLevel(1.0f)
                .setAnimationStyle(R.style.AnimDown)
                .setViewOnClickListener { view: View, position: Int -> initScreenPopupView(activity, view, position) }
                .setOutsideTouchable(true)
                .create()


            screenPopup?.isFocusable = false
            updateScreenPopupPosition()
        }
        screenPopup?.showAtLocation(activity.window.decorView, Gravity.START or Gravity.TOP, popupX, popupY)
    }

    /**
     * Called by the builder with the popup's view. Each call makes a new adapter, replaces the
     * screenAdapter field, and loads whatever is in screenConfigs at that moment.
     */
    private fun initScreenPopupView(activity: Activity, view: View, position: Int) {
        val rcv = view.findViewById<RecyclerView>(R.id.rvQuality)
        val screenAdapter = CloudScreenConfigAdapter(activity)
        this.screenAdapter = screenAdapter
        screenAdapter.setEnableFooter(false)
        screenAdapter.addItems(screenConfigs, true)
        screenAdapter.selectManager.setCallback(object : SelectManager.SelectCallback<BeanCloudScreenConfig> {
            override fun onNormal(index: Int, item: BeanCloudScreenConfig?) {}
            // Choosing an item closes the popup and then applies that config.
            override fun onSelected(index: Int, item: BeanCloudScreenConfig?) {
                screenPopup?.dismiss()
                item?.let { applyScreen(it) }
            }
        })
        rcv.layoutManager = LinearLayoutManager(activity)
        rcv.adapter = screenAdapter
    }

    /**
     * Posting to tvDelay's handler moves the text update onto the UI thread. Calls made before the
     * panel exists are ignored.
     */
    fun updateDelay(delay: Long) {
        if (panelWindow != null) {
            panelBinding?.tvDelay?.post { updateDelayText(delay) }
        }
    }

    private fun updateDelayText(delay: Long) {
        // A value of 120 shows "120ms", while anything above 9999, such as 10000, shows a fixed
        // warning text.
        panelBinding?.tvDelay?.text =
            if (delay > 9999) "延时过高" else "${delay}ms"
    }

    fun hidePanel() {
        if (panelWindow?.isShowing == true) {
            screenPopup?.dismiss()
            panelWindow?.cancel()
            iconWindow?.show()
        }
    }

    private fun updateScreenPopupPosition() {
        // Centres the popup under tvScreen and places it 4dp below the panel. For example, with
        // the panel at (90,120), tvScreen.x at 200, tvScreen 100 wide and the popup 160 wide,
        // popupX = 90+200+50-80 = 260.
        panelWindow?.contentView?.let {
            val tvScreen = it.findViewById<TextView>(R.id.tvScreen)
            if (tvScreen != null && screenPopup != null) {
                val location = IntArray(2)
                it.getLocationOnScreen(location)

                popupX = (location[0]
                        + tvScreen.x.toInt()
                        + tvScreen.width / 2
                        - screenPopup!!.width / 2)
                popupY = (location[1]
                        + it.height + SizeUtils.dp2px(4f))
            }
        }
    }

    fun getSelectedScreen(): BeanCloudScreenConfig? {
        // Until the popup has been opened since the last release(), there is no adapter. The first
        // config is returned instead, which is the one loadScreenConfigs applied.
        val screenAdapter = screenAdapter
        return if (screenAdapter != null) screenAdapter.selectManager.getSelectedItem() else if (screenConfigs.isEmpty()) null else screenConfigs[0]
    }

    /**
     * Actions the panel hands to its host; onRefresh always receives true from the refresh button.
     */
    interface FloatListener {
        fun onScreenSelected(config: BeanCloudScreenConfig)
        fun onRefresh(isShowToastAndLoading: Boolean)
        fun onHome()
        fun onClose()
    }

}
