/*
 * Stand-in for the maker's base library cn.luhaoming.libraries (not served): FastClickUtils tells a
 * repeated click within 500 ms of the last one.
 */
package cn.luhaoming.libraries.util;

import android.os.SystemClock;

public class FastClickUtils {

    public static final long INTERVAL_MS = 500;

    /** One guard's time of the last click. */
    static final class Guard {
        private long lastClick = -INTERVAL_MS;

        synchronized boolean isFast() {
            long now = SystemClock.uptimeMillis();
            boolean fast = now - lastClick < INTERVAL_MS;
            lastClick = now;
            return fast;
        }
    }

    private static final Guard CLICKS = new Guard();

    public static boolean isFastClick() {
        return CLICKS.isFast();
    }
}
