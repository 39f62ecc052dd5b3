/*
 * Base activity that sets its content view through data binding from the subclass's getLayoutRes,
 * keeps the result in binding, and unbinds it in onDestroy.
 */
package com.a3733.plugin.cloud.base

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import cn.luhaoming.libraries.base.HMBaseActivity

abstract class BaseVBActivity<T : ViewDataBinding> : HMBaseActivity() {
    /**
     * Reading this before initContentView has run throws UninitializedPropertyAccessException.
     */
    lateinit var binding: T

    override fun initContentView() {
        binding = DataBindingUtil.setContentView(this, getLayoutRes())
        this.addOnContextAvailableListener({ context ->
            binding.notifyChange()
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.unbind()
    }

    override fun init() {
        super.init()
    }

    /**
     * Runs block with binding as its receiver, then returns that same binding so calls can be
     * chained.
     */
    inline fun withBinding(block: T.() -> Unit): T {
        binding.block()
        return binding
    }

}
