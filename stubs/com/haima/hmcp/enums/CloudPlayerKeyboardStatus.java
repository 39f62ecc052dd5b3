/*
 * Stand-in for the Haima HMCP SDK's CloudPlayerKeyboardStatus (vendor SDK, cannot be had): whether the cloud keyboard shows.
 */
package com.haima.hmcp.enums;

public enum CloudPlayerKeyboardStatus {
    SHOWN, HIDDEN
}
