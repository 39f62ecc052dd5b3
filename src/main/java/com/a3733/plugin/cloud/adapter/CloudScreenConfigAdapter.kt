/*
 * Lists screen resolution choices as rows where exactly one is meant to be chosen. Each row binds
 * its position and bean into the layout and shows tvName as selected from the bean's isSelected. A
 * throttled tap on the name passes the bean to selectManager, then redraws every row. Selection
 * state therefore lives in the beans and is read back at each bind.
 */
package com.a3733.plugin.cloud.adapter

import android.app.Activity
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import cn.luhaoming.libraries.base.HMBaseViewHolder

import com.a3733.plugin.cloud.R
import com.a3733.plugin.cloud.bean.BeanCloudScreenConfig
import com.a3733.plugin.cloud.databinding.ItemCloudScreenConfig2Binding
import com.a3733.plugin.cloud.utils.SelectManager
import com.jakewharton.rxbinding2.view.RxView

import java.util.concurrent.TimeUnit

/**
 * 云分辨率
 */
class CloudScreenConfigAdapter(activity: Activity) :
    SelectAdapter<BeanCloudScreenConfig>(activity) {

    init {
        // The mode is set in init, so it is in place before any row is bound or tapped.
        selectManager.setMode(SelectManager.Mode.SINGLE_MUST_ONE_SELECTED)
    }

    override fun onCreate(parent: ViewGroup?, viewType: Int): HMBaseViewHolder {
        // The cast holds because the binding class generated for item_cloud_screen_config2 is
        // ItemCloudScreenConfig2Binding.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            mActivity.layoutInflater,
            R.layout.item_cloud_screen_config2,
            parent,
            false
        ) as ItemCloudScreenConfig2Binding
        return ItemHolder(binding)
    }

    inner class ItemHolder(binding: ItemCloudScreenConfig2Binding) :
        HMBaseViewHolder(binding.root) {

        val binding: ItemCloudScreenConfig2Binding

        init {
            this.binding = binding
        }

        override fun onBind(position: Int) {
            val bean = getItem(position)
            binding.pos = position
            binding.bean = bean
            binding.tvName.isSelected = bean.isSelected

            // Taps on the same name within 500 ms of the first are dropped.
            RxView.clicks(binding.tvName)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    selectManager.select(bean, true)
                    notifyDataSetChanged() // the rows redraw from the items' state, whoever hears the choice
                }
        }
    }
}
