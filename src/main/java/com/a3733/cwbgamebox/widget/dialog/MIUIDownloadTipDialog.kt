package com.a3733.cwbgamebox.widget.dialog

import android.app.Dialog
import android.content.Context

import com.a3733.gamebox.magic.ConfigsMagic

/**
 * The tip for MIUI users before a download; the one shown goes when a download button leaves its
 * screen.
 */
class MIUIDownloadTipDialog(context: Context) : Dialog(context) {

    companion object {
        private var current: MIUIDownloadTipDialog? = null

        fun release() {
            current?.dismiss()
            current = null
        }
    }

    init {
        setTitle(ConfigsMagic.getInstance().miuiDownloadTip)
        current = this
    }
}
