/*
 * Stand-in for the maker's base library cn.luhaoming.libraries (not served): ProgressDialogUtils, one
 * progress dialog at a time over the given screen.
 */
package cn.luhaoming.libraries.util;

import android.app.Activity;
import android.app.ProgressDialog;

public class ProgressDialogUtils {

    private static ProgressDialog dialog;

    public static void show(Activity activity) {
        show(activity, null, null, true, true);
    }

    public static void showMessage(Activity activity, String message) {
        show(activity, null, message, true, true);
    }

    public static void show(Activity activity, CharSequence title, CharSequence message, boolean indeterminate,
                            boolean cancelable) {
        dismiss();
        if (ActivityUtils.isFinishing(activity)) {
            return;
        }
        dialog = ProgressDialog.show(activity, title, message, indeterminate, cancelable);
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // its window is already gone with its screen
            }
            dialog = null;
        }
    }
}
