/*
 * Routes log messages to android.util.Log at a chosen priority, only in debug builds, and splits
 * long text into pieces. Every public overload calls log with a fixed priority. The Throwable
 * overloads first turn the throwable into its stack-trace text, and the overloads without a tag
 * use TAG.
 */
package com.a3733.plugin.cloud.utils;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.a3733.plugin.cloud.BuildConfig;

public class DebugUtils {
    public static final String TAG = "DebugUtils";

    /**
     * Sends at most 500 characters per Log call and recurses on the remainder, so a 1200-character
     * message goes out as 500, 500 and 200 characters under the same priority and tag. The
     * splitting and recursion happen whatever BuildConfig.DEBUG is; only the Log calls depend on
     * it.
     */
    public static void log(int priority, @Nullable String tag, @Nullable String msg) {
        String msg2 = msg;
        boolean needLogSurplus = false;
        if (msg != null && 500 < msg.length()) {
            msg2 = msg.substring(0, 500);
            needLogSurplus = true;
        }

        if (BuildConfig.DEBUG) {
            // An empty or null message is logged under TAG instead of the caller's tag, and null
            // becomes an empty string.
            if (TextUtils.isEmpty(msg2)) {
                tag = TAG;
            }
            msg2 = msg2 == null ? "" : msg2;
            // Priorities other than ERROR, WARN, INFO and DEBUG, such as VERBOSE, match no case
            // and print nothing.
            switch (priority) {
                case android.util.Log.ERROR:
                    android.util.Log.e(tag, msg2);
                    break;

                case android.util.Log.WARN:
                    android.util.Log.w(tag, msg2);
                    break;

                case android.util.Log.INFO:
                    android.util.Log.i(tag, msg2);
                    break;

                case android.util.Log.DEBUG:
                    android.util.Log.d(tag, msg2);
                    break;
            }
        }

        if (needLogSurplus) {
            // Takes the substring of the original msg, not msg2, so the remainder starts right
            // after the first 500 characters.
            log(priority, tag, msg.substring(500));
        }
    }

    public static void debug(@Nullable String msg) {
        log(android.util.Log.DEBUG, TAG, msg);
    }

    public static void debug(@Nullable String tag, @Nullable String msg) {
        log(android.util.Log.DEBUG, tag, msg);
    }

    public static void debug(@Nullable String tag, @Nullable Throwable tr) {
        log(android.util.Log.DEBUG, tag, android.util.Log.getStackTraceString(tr));
    }

    public static void debug(@Nullable Throwable tr) {
        log(android.util.Log.DEBUG, TAG, android.util.Log.getStackTraceString(tr));
    }

    public static void error(@Nullable String msg) {
        log(android.util.Log.ERROR, TAG, msg);
    }

    public static void error(@Nullable String tag, @Nullable String msg) {
        log(android.util.Log.ERROR, tag, msg);
    }

    public static void error(@Nullable String tag, @Nullable Throwable tr) {
        log(android.util.Log.ERROR, tag, android.util.Log.getStackTraceString(tr));
    }

    public static void error(@Nullable Throwable tr) {
        log(android.util.Log.ERROR, TAG, android.util.Log.getStackTraceString(tr));
    }

    public static void info(@Nullable String msg) {
        log(android.util.Log.INFO, TAG, msg);
    }

    public static void info(@Nullable String tag, @Nullable String msg) {
        log(android.util.Log.INFO, tag, msg);
    }

    public static void info(@Nullable String tag, @Nullable Throwable tr) {
        log(android.util.Log.INFO, tag, android.util.Log.getStackTraceString(tr));
    }

    public static void info(@Nullable Throwable tr) {
        log(android.util.Log.INFO, TAG, android.util.Log.getStackTraceString(tr));
    }

    public static void warn(@Nullable String msg) {
        log(android.util.Log.WARN, TAG, msg);
    }

    public static void warn(@Nullable String tag, @Nullable String msg) {
        log(android.util.Log.WARN, tag, msg);
    }

    public static void warn(@Nullable String tag, @Nullable Throwable tr) {
        log(android.util.Log.WARN, tag, android.util.Log.getStackTraceString(tr));
    }

    public static void warn(@Nullable Throwable tr) {
        log(android.util.Log.WARN, TAG, android.util.Log.getStackTraceString(tr));
    }
}
