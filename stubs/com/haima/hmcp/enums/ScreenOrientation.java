/*
 * Stand-in for the Haima HMCP SDK's ScreenOrientation (vendor SDK, cannot be had): the orientation a game plays in.
 */
package com.haima.hmcp.enums;

public enum ScreenOrientation {
    PORTRAIT, LANDSCAPE
}
