/*
 * Stand-in for XPopup's XPopupUtils (com.lxj.xpopup, not served): the window's height in pixels.
 */
package com.lxj.xpopup.util;

import android.content.Context;

public class XPopupUtils {

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
