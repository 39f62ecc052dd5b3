/*
 * Shows the given games as a bottom sheet with a title that counts them, a close button and a
 * vertical list. All wiring happens in onCreate. It sets the title from games.size and makes the
 * close icon dismiss the sheet. It spaces and lays out the recycler, then fills an
 * UpGameListAdapter of type 15 with the whole list at once. onDismiss does nothing and
 * onBackPressed returns false.
 */
package com.a3733.gamebox.widget.pop

import android.annotation.SuppressLint
import android.app.Activity
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import cn.luhaoming.libraries.widget.HMRecyclerView

import com.a3733.cwbgamebox.adapter.UpGameListAdapter
import com.a3733.cwbgamebox.widget.RecycleViewItemDecoration
import com.a3733.gamebox.R
import com.a3733.gamebox.bean.BeanGame
import com.blankj.utilcode.util.SizeUtils
import com.jakewharton.rxbinding2.view.RxView
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils

import java.util.concurrent.TimeUnit

@SuppressLint("CheckResult")
class NewGameInterestPopup(mActivity: Activity, dataList: List<BeanGame>) :
    BottomPopupView(mActivity) {

    @JvmField
    val activity: Activity = mActivity
    @JvmField
    val games: List<BeanGame> = dataList

    override fun getImplLayoutId(): Int {
        return R.layout.new_game_interest_popup
    }

    override fun onDismiss() {}

    override fun onShow() {
        super.onShow()
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun getMaxHeight(): Int {
        // Caps the sheet at 60% of what XPopupUtils.getWindowHeight returns for this context, e.g.
        // 2000 px gives 1200 px.
        return (XPopupUtils.getWindowHeight(context) * 0.6f).toInt()
    }

    override fun onCreate() {
        super.onCreate()
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        // With three games the title reads "可能感兴趣的 3 款游戏". It is set once here, so a later change
        // to games does not update it.
        tvTitle.text = "可能感兴趣的 ${games.size} 款游戏"
        // throttleFirst lets the first tap dismiss the sheet and drops any further taps on the
        // close icon within the next second.
        RxView.clicks(findViewById(R.id.ivClose))
            .throttleFirst(1000, TimeUnit.MILLISECONDS)
            .subscribe {
                dismiss()
            }

        val mRecyclerView = findViewById<HMRecyclerView>(R.id.mRecyclerView)
        var rvItemDivider = SizeUtils.dp2px(12f)
        // 12dp is turned into pixels for the gap between rows, e.g. 36 px on a 3x density screen.
        mRecyclerView.addItemDecoration(RecycleViewItemDecoration(rvItemDivider, 0, false))
        mRecyclerView.setLayoutManager(LinearLayoutManager(context))

        val adapter = UpGameListAdapter(activity)
        adapter.setType(15)

        adapter.setEnableFooter(true)
        mRecyclerView.setAdapter(adapter)
        adapter.addItems(games, true)
        mRecyclerView.onOk(false, null)
    }
}
