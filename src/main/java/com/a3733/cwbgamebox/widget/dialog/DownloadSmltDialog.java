package com.a3733.cwbgamebox.widget.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog of a simulator game's download.
 */
public class DownloadSmltDialog extends Dialog {

    public DownloadSmltDialog(Context context) {
        super(context);
    }
}
