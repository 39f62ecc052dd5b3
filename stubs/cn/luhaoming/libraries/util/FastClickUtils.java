/*
 * Stand-in for the maker's base library cn.luhaoming.libraries (not served): FastClickUtils tells a
 * repeated click within 500 ms of the last one.
 */
package cn.luhaoming.libraries.util;

import android.os.SystemClock;

public class FastClickUtils {

    public static final long INTERVAL_MS = 500;
    private static long lastClick = -INTERVAL_MS;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        boolean fast = now - lastClick < INTERVAL_MS;
        lastClick = now;
        return fast;
    }
}
