/*
 * The plugin's dialog with an added setter for the title's text size.
 */
package com.a3733.gamebox.widget.dialog;

import android.content.Context;

/**
 * The box's confirm dialog: the cloud plugin's.
 */
public class CommonDialog extends com.a3733.plugin.cloud.dialog.CommonDialog {

    public CommonDialog(Context context, boolean isShowNegativeBtn) {
        super(context, isShowNegativeBtn);
    }

    public void setTitleTextSize(float size) {
        // Does nothing when there is no title view.
        if (getTvTitle() != null) {
            getTvTitle().setTextSize(size);
        }
    }
}
