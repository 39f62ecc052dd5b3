/*
 * Stand-in for XPopup's XPopupUtils (com.lxj.xpopup, not served): ___3 is the screen height in pixels,
 * under the name the sheets call.
 */
package com.lxj.xpopup.util;

import android.content.Context;

public class XPopupUtils {

    public static int ___3(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
