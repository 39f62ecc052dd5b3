package com.a3733.gamebox.widget.dialog;

import android.content.Context;

/**
 * The confirm dialog of the Haima cloud game, with a close icon that can be shown.
 */
public class HmyCommonDialog extends CommonDialog {

    public HmyCommonDialog(Context context, boolean isShowNegativeBtn) {
        super(context, isShowNegativeBtn);
    }

    public void setShowCloseView(boolean show) {
        showCloseIcon(show);
    }
}
