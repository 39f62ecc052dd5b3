/*
 * Screen resolution entry with type, name, width and height that SelectManager can mark as
 * selected or not.
 */
package com.a3733.plugin.cloud.bean

import com.a3733.plugin.cloud.utils.SelectManager

/**
 * 屏幕配置
 */
data class BeanCloudScreenConfig(
    var type: Int = 0,
    var name: String?,
    var width: Int = 0,
    var height: Int = 0,
    var select: Boolean = false
) : SelectManager.Selectable {

    /**
     * Copied once from select at construction. setSelected changes only this field, and as a body
     * property it is not part of equals or hashCode.
     */
    @JvmField
    var isSelected = select

    override fun isSelected(): Boolean {
        return isSelected
    }

    override fun setSelected(selected: Boolean) {
        isSelected = selected
    }


}
