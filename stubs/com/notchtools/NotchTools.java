/*
 * Stand-in for NotchTools (com.notchtools, not served): full screen for a screen, with or without the
 * navigation bar; this host has no notch to lay out around.
 */
package com.notchtools;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class NotchTools {

    private static final NotchTools FULL_SCREEN = new NotchTools();
    private boolean showNavigation = true;

    public static NotchTools getFullScreenTools() {
        return FULL_SCREEN;
    }

    public NotchTools showNavigation(boolean show) {
        showNavigation = show;
        return this;
    }

    public void fullScreenUseStatus(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (!showNavigation) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }
}
