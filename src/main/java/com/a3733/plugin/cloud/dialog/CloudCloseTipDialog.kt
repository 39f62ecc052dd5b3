/*
 * A CommonDialog with the cancel button shown and its own layout; when commit is clicked with the
 * checkbox ticked, it saves a no-more-tips preference before passing the click to CommonDialog.
 */
package com.a3733.plugin.cloud.dialog

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import com.a3733.plugin.cloud.R
import com.a3733.plugin.cloud.magic.SharedPreferMagic

class CloudCloseTipDialog(val mActivity: Activity) : CommonDialog(mActivity, true) {
    var cbNoTips: CheckBox? = null

    /**
     * Read from CommonDialog's constructor, so it must stay a plain constant.
     */
    override val layoutRes: Int
        get() = R.layout.dialog_cloud_close_tip2

    override fun initView(view: View) {
        super.initView(view)
        cbNoTips = view.findViewById(R.id.cbNoTips)
    }

    override fun onClick(v: View) {
        if (v == btnCommit) {
            // The preference is written before super.onClick and its fast-click check, and it is
            // only ever set to true, never cleared.
            if (cbNoTips != null) {
                if (cbNoTips!!.isChecked) {
                    SharedPreferMagic.getInstance().setCloudPlayCloseNotTips(true)
                }
            }
        }
        super.onClick(v)
    }
}
