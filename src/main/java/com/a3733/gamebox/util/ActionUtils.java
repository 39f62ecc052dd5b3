package com.a3733.gamebox.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.a3733.cwbgamebox.ui.gameLibrary.SandBoxSplashActivity;
import com.a3733.gamebox.bean.BeanAction;
import com.a3733.gamebox.ui.etc.WebViewActivity;
import com.a3733.plugin.cloud.bean.Constants;

/**
 * Runs a box action: a page opens in the box's web screen (full screen for UP_WEB_FULL), an app
 * named by its package opens, SANDBOX_LATELY_PLAY opens the sandbox's recently played games. False
 * for an action this box cannot run.
 */
public class ActionUtils {

    public static boolean handleAction(Activity activity, BeanAction action) {
        if (activity == null || action == null) {
            return false;
        }
        if (action.getActionCode() == Constants.Action.SANDBOX_LATELY_PLAY) {
            activity.startActivity(new Intent(activity, SandBoxSplashActivity.class));
            return true;
        }
        if (!TextUtils.isEmpty(action.getWebUrl())) {
            WebViewActivity.start(activity, action.getWebUrl(), action.getActionCode() == Constants.Action.UP_WEB_FULL);
            return true;
        }
        if (!TextUtils.isEmpty(action.getAppPackageName())) {
            Intent launch = activity.getPackageManager().getLaunchIntentForPackage(action.getAppPackageName());
            if (launch != null) {
                activity.startActivity(launch);
                return true;
            }
        }
        return false;
    }
}
