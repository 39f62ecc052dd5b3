/*
 * Stand-in for the maker's base library cn.luhaoming.libraries (not served): Logger, which writes a
 * tagged debug line to logcat.
 */
package cn.luhaoming.libraries.util;

import android.util.Log;

public class Logger {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
