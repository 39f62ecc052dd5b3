/*
 * Stand-in for WebRTC's Logging (org.webrtc, not served): its debug lines go to logcat.
 */
package org.webrtc;

import android.util.Log;

public class Logging {

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
