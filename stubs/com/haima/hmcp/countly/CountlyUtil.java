/*
 * Stand-in for the Haima HMCP SDK's CountlyUtil (its analytics, cannot be had): the events recorded
 * are kept in events, where a run can read them, and go to logcat.
 */
package com.haima.hmcp.countly;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CountlyUtil {

    public static String mNetCheckReportCloudID;

    /** eventId and segment of each event recorded. */
    public static final List<String[]> events = new CopyOnWriteArrayList<>();

    public static void recordEvent(String eventId, String segment, String cid, String uid, String clientTransId) {
        events.add(new String[]{eventId, segment});
        Log.i("CountlyUtil", eventId + " " + segment);
    }
}
