/*
 * Stand-in for the maker's base library cn.luhaoming.libraries (not served): AlertDialogUtils, a confirm
 * dialog and a list to choose from.
 */
package cn.luhaoming.libraries.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AlertDialogUtils {

    public interface OnListSelListener {
        void onSel(int index, String item);
    }

    public static AlertDialog showConfirm(Activity activity, String message, DialogInterface.OnClickListener onConfirm) {
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onConfirm)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static AlertDialog showList(Activity activity, String[] items, OnListSelListener listener) {
        return new AlertDialog.Builder(activity)
                .setItems(items, (dialog, which) -> listener.onSel(which, items[which]))
                .show();
    }
}
