package com.a3733.gamebox.widget.dialog;

import android.content.Context;
import android.util.TypedValue;

/**
 * The box's confirm dialog: the cloud plugin's, whose title size can be set.
 */
public class CommonDialog extends com.a3733.plugin.cloud.dialog.CommonDialog {

    public CommonDialog(Context context, boolean isShowNegativeBtn) {
        super(context, isShowNegativeBtn);
    }

    public void setTitleTextSize(float sp) {
        if (getTvTitle() != null) {
            getTvTitle().setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }
}
