/*
 * Stand-in for Haima's WebRTC Logging (org.hmwebrtc, vendor SDK, cannot be had): logcat.
 */
package org.hmwebrtc;

import android.util.Log;

public class Logging {

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
