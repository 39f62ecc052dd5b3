/*
 * A generic dialog with a title, tips, message, cancel and commit buttons and a close icon. The
 * constructor inflates layoutRes, binds the views, routes their clicks to onClick, makes the
 * dialog non-cancelable and shows the cancel button according to the constructor flag. The setters
 * then change those views, and a button click runs its optional listener before dismissing.
 */
package com.a3733.plugin.cloud.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import cn.luhaoming.libraries.util.FastClickUtils
import com.a3733.plugin.cloud.R
import kotlin.jvm.JvmOverloads

/**
 * JvmOverloads also gives Java callers a constructor that takes only a context.
 */
open class CommonDialog @JvmOverloads constructor(
    private val context: Context,
    isShowNegativeBtn: Boolean = false
) : Dialog(context), View.OnClickListener {
    var tvTitle: TextView? = null
    var tvTips: TextView? = null
    var tvMsg: TextView? = null
    var btnCancel: TextView? = null
    var btnCommit: TextView? = null
    var ivClose: ImageView? = null
    /**
     * Stored by setPositiveBtn and setCancelBtn, and run just before dismiss.
     */
    private var positiveListener: View.OnClickListener? = null
    private var negativeListener: View.OnClickListener? = null
    /**
     * Read inside the init block during construction, before any subclass property initializers
     * run.
     */
    open val layoutRes: Int
        get() = R.layout.dialog_common_lc

    /**
     * Called from the constructor. Any id missing from the layout leaves its field null, which
     * turns every setter for that view into a no-op.
     */
    open fun initView(view: View) {
        tvMsg = view.findViewById(R.id.tvMsg)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvTips = view.findViewById(R.id.tvTips)
        btnCancel = view.findViewById(R.id.btnCancel)
        btnCommit = view.findViewById(R.id.btnCommit)
        ivClose = view.findViewById(R.id.ivClose)

        btnCancel?.setOnClickListener(this)
        btnCommit?.setOnClickListener(this)
        ivClose?.setOnClickListener(this)
    }

    override fun setTitle(title: CharSequence?) {
        // A null or empty title is ignored and the view is left as it was; setTips follows the
        // same rule.
        if (!TextUtils.isEmpty(title)) {
            tvTitle?.setText(title)
            tvTitle?.visibility = View.VISIBLE
        }
    }

    fun setTips(tips: String?) {
        if (!TextUtils.isEmpty(tips)) {
            tvTips?.setText(tips)
            tvTips?.visibility = View.VISIBLE
        }
    }

    fun setMsg(msg: CharSequence?) {
        // Unlike setTitle and setTips, this applies null or empty text as given.
        tvMsg?.text = msg
    }
    fun setHtmlMsg(msg: String?) {
        tvMsg?.text = Html.fromHtml(msg)
    }

    fun setMsgGravity(gravity: Int) {
        tvMsg?.gravity = gravity
    }

    fun setMsgTextColor(color: Int) {
        tvMsg?.setTextColor(color)
    }

    /**
     * With a null listener, the button still dismisses the dialog.
     */
    fun setPositiveBtn(btnText: CharSequence?, listener: View.OnClickListener?) {
        btnCommit?.text = btnText
        positiveListener = listener
    }

    fun setCancelBtn(btnText: CharSequence?, listener: View.OnClickListener?) {
        btnCancel?.text = btnText
        negativeListener = listener
    }

    fun setPositiveBtnBg(res: Int) {
        btnCommit?.setBackgroundResource(res)
    }

    fun setShowNegativeBtn(isShowNegativeBtn: Boolean) {
        btnCancel?.visibility = if (isShowNegativeBtn) View.VISIBLE else View.GONE
    }

    fun showCloseIcon(isShow: Boolean) {
        ivClose?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View) {
        // When FastClickUtils.isFastClick() returns true, the click is ignored entirely: no listener runs
        // and nothing is dismissed.
        if (FastClickUtils.isFastClick()) return
        if (v == btnCancel) {
            if (negativeListener != null) {
                // The listener runs while the dialog is still showing, and dismiss follows
                // whatever it does.
                negativeListener!!.onClick(v)
            }
            dismiss()
        } else if (v == btnCommit) {
            if (positiveListener != null) {
                positiveListener!!.onClick(v)
            }
            dismiss()
        } else if (v == ivClose) {
            // The close icon has no listener of its own and only dismisses.
            dismiss()
        }
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = View.inflate(context, layoutRes, null)
        // The transparent background lets the layout's own shape show; the !! throws if the dialog
        // has no window.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        setContentView(view)
        initView(view)

        // Back presses and outside touches do not close the dialog, so only the buttons and the
        // close icon can dismiss it.
        setCancelable(false)
        setShowNegativeBtn(isShowNegativeBtn)
    }
}
