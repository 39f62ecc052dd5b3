/*
 * Base Dialog that inflates a data-binding layout and then sizes and positions its window.
 * onCreate runs init first, which drops the title, inflates layoutRes into binding, sets it as
 * content and applies setStyle, and only then calls initView and initListener, so binding is ready
 * in those hooks but not before onCreate. Subclasses tune the window through width, height,
 * gravity and horizontalMargin.
 */
package com.a3733.plugin.cloud.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.a3733.plugin.cloud.R
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils

abstract class BaseVBDialog<D : ViewDataBinding>(
    private val activity: Activity,
    val style: Int = R.style.DialogStyleCenter
) : Dialog(activity, style) {
    /**
     * Reading this before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var binding: D

    @get:LayoutRes
    abstract val layoutRes: Int
    /**
     * Screen width minus the margin on both sides. With the default 30dp at density 3 on a 1080 px
     * screen, that is 1080 − 90·2 = 900 px.
     */
    open val width: Int
        get() = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(horizontalMargin) * 2
    open val height: Int
        get() = ViewGroup.LayoutParams.WRAP_CONTENT
    /**
     * Only DialogStyleBottom gives bottom gravity; every other style centres the dialog.
     */
    open val gravity: Int
        get() = if (style == R.style.DialogStyleBottom) Gravity.BOTTOM else Gravity.CENTER
    open val horizontalMargin: Float
        get() = 30f

    fun init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Inflated without a parent and cast unchecked to D.
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(activity),
            layoutRes,
            null, false
        ) as D
        setContentView(binding.root)
        setStyle()
    }

    /**
     * 初始化View
     */
    abstract fun initView()

    /**
     * 初始化监听
     */
    abstract fun initListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
        initView()
        initListener()
    }

    open fun setStyle() {
        // The attributes are edited and written back so the window applies them; nothing happens
        // if there is no window.
        window?.attributes?.apply {
            gravity = this@BaseVBDialog.gravity
            width = this@BaseVBDialog.width
            height = this@BaseVBDialog.height
            window?.attributes = this
        }
    }
}
