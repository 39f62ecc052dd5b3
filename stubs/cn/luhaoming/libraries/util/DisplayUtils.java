/*
 * Stand-in for the maker's base library cn.luhaoming.libraries (not served): DisplayUtils, dp to pixels.
 */
package cn.luhaoming.libraries.util;

import android.content.res.Resources;

public class DisplayUtils {

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
