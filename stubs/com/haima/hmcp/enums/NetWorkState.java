/*
 * Stand-in for the Haima HMCP SDK's NetWorkState (vendor SDK, cannot be had): the network the device is on.
 */
package com.haima.hmcp.enums;

public enum NetWorkState {
    WIFI, MOBILE, NONE
}
