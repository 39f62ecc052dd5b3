/*
 * Stand-in for the Sensors Analytics SDK (an analytics service, not served): click tracking, which does
 * nothing here.
 */
package com.sensorsdata.analytics.android.autotrack.aop;

import android.view.View;

public class SensorsDataAutoTrackHelper {

    public static void trackViewOnClick(View view) {
    }
}
