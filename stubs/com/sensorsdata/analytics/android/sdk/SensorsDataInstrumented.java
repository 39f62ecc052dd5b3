/*
 * Stand-in for the Sensors Analytics SDK (an analytics service, not served): the marker its build plugin
 * puts on instrumented click handlers.
 */
package com.sensorsdata.analytics.android.sdk;

public @interface SensorsDataInstrumented {
}
