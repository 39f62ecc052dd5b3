/*
 * Shows the given games as a bottom sheet with a close button and a vertical list, laid out the
 * same way as NewGameInterestPopup but without a title. After filling an UpGameListAdapter of type
 * 15, onCreate sets the recycler's bottom padding. When the hosting activity is
 * NewGameFilterActivity, the navigation bar height is added to that padding so the last rows are
 * not covered.
 */
package com.a3733.gamebox.widget.pop

import android.annotation.SuppressLint
import android.app.Activity

import androidx.recyclerview.widget.LinearLayoutManager

import cn.luhaoming.libraries.util.DisplayUtils
import cn.luhaoming.libraries.widget.HMRecyclerView

import com.a3733.cwbgamebox.adapter.UpGameListAdapter
import com.a3733.cwbgamebox.ui.home.NewGameFilterActivity
import com.a3733.cwbgamebox.utils.NavigationUtils
import com.a3733.cwbgamebox.widget.RecycleViewItemDecoration
import com.a3733.gamebox.R
import com.a3733.gamebox.bean.BeanGame
import com.blankj.utilcode.util.SizeUtils
import com.jakewharton.rxbinding2.view.RxView
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils

import java.util.concurrent.TimeUnit

@SuppressLint("CheckResult")
class NewGameMorePopup(mActivity: Activity, dataList: List<BeanGame>) :
    BottomPopupView(mActivity) {

    @JvmField
    val activity: Activity = mActivity
    @JvmField
    val games: List<BeanGame> = dataList

    override fun getImplLayoutId(): Int {
        return R.layout.new_game_more_popup
    }

    override fun onDismiss() {}

    override fun onShow() {
        super.onShow()
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun getMaxHeight(): Int {
        // Sheet height is capped at 60% of the XPopupUtils.getWindowHeight value.
        return (XPopupUtils.getWindowHeight(context) * 0.6f).toInt()
    }

    override fun onCreate() {
        super.onCreate()
        // Taps within one second of the first dismiss are dropped, so repeated taps call dismiss
        // at most once per second.
        RxView.clicks(findViewById(R.id.ivClose))
            .throttleFirst(1000, TimeUnit.MILLISECONDS)
            .subscribe {
                dismiss()
            }

        val mRecyclerView = findViewById<HMRecyclerView>(R.id.mRecyclerView)
        var rvItemDivider = SizeUtils.dp2px(12f)
        mRecyclerView.addItemDecoration(RecycleViewItemDecoration(rvItemDivider, 0, false))
        mRecyclerView.setLayoutManager(LinearLayoutManager(context))

        val adapter = UpGameListAdapter(this.activity)
        adapter.setType(15)

        adapter.setEnableFooter(true)
        mRecyclerView.setAdapter(adapter)
        adapter.addItems(games, true)
        mRecyclerView.onOk(false, null)

        //保证底部不被遮挡
        var  bottom = DisplayUtils.dp2px(15f)
        // Starts at 15dp. Every branch below either keeps this value or adds the navigation bar
        // height to it.
        var bottomPadding = bottom
        // This local shadows the view's own context property. Below this line, context means the
        // activity passed in, not the popup's context that getMaxHeight uses.
        val context = this.activity
        // The smart cast lets the activity be passed to getNavigationBarHeight. Any other host
        // keeps the plain 15dp.
        if (context is NewGameFilterActivity) {
            var mBottom = NavigationUtils.getNavigationBarHeight(context)
            // With a bar height of 0 the padding stays 15dp. Otherwise, at 3x density with a 126
            // px bar, it becomes 45 + 126 = 171 px.
            bottomPadding = if (mBottom == 0) {
                DisplayUtils.dp2px(15f)
            } else {
                bottom + mBottom
            }
            mRecyclerView.setPadding(mRecyclerView.paddingLeft, mRecyclerView.paddingTop, mRecyclerView.paddingRight, bottomPadding)
        } else {
            mRecyclerView.setPadding(mRecyclerView.paddingLeft, mRecyclerView.paddingTop, mRecyclerView.paddingRight, bottomPadding)
        }
    }
}
