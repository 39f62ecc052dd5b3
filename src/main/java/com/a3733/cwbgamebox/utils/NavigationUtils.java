/*
 * Reads the bar height from the platform's navigation_bar_height dimen, unless the decor view's
 * insets report the bar hidden.
 */
package com.a3733.cwbgamebox.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowInsets;

/**
 * The system navigation bar.
 */
public class NavigationUtils {

    /**
     * Its height in pixels while it is shown, else 0.
     */
    public static int getNavigationBarHeight(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        // Insets are null before the view is attached, and then the resource size is returned.
        if (insets != null && !insets.isVisible(WindowInsets.Type.navigationBars())) {
            return 0;
        }
        int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id == 0 ? 0 : activity.getResources().getDimensionPixelSize(id);
    }
}
