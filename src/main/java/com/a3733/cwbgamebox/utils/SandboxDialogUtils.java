/*
 * Keeps one DialogHelper in a shared instance. showSandboxDialog puts the install message up
 * through ProgressDialogUtils, and dismiss takes it down, so each show needs a matching dismiss.
 */
package com.a3733.cwbgamebox.utils;

import android.app.Activity;

import cn.luhaoming.libraries.util.ProgressDialogUtils;

/**
 * The progress dialog of a game going into the sandbox.
 */
public class SandboxDialogUtils {

    public static final SandboxDialogUtils instance = new SandboxDialogUtils();

    private final DialogHelper dialogHelper = new DialogHelper();

    public DialogHelper getDialogHelper() {
        return dialogHelper;
    }

    public static class DialogHelper {

        public void showSandboxDialog(Activity activity, String title) {
            // The message reads "installing into the auxiliary space" followed by the game title.
            ProgressDialogUtils.showMessage(activity, "正在安装到辅助空间：" + title);
        }

        public void dismiss() {
            ProgressDialogUtils.dismiss();
        }
    }
}
