/*
 * Stand-in for the maker's base library cn.luhaoming.libraries (not served): ViewUtil tells a repeated
 * action within 500 ms of the last one; it keeps its own time, apart from FastClickUtils'.
 */
package cn.luhaoming.libraries.util;

import android.os.SystemClock;

public class ViewUtil {

    private static long lastClick = -FastClickUtils.INTERVAL_MS;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        boolean fast = now - lastClick < FastClickUtils.INTERVAL_MS;
        lastClick = now;
        return fast;
    }
}
