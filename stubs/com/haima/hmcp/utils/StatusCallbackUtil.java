/*
 * Stand-in for the Haima HMCP SDK's StatusCallbackUtil (vendor SDK, cannot be had): the keys of a
 * status callback's JSON.
 */
package com.haima.hmcp.utils;

public class StatusCallbackUtil {
    public static final String STATUS = "status";
    public static final String DATA = "data";
}
