/*
 * Stand-in for the Haima HMCP SDK's ErrorType (vendor SDK, cannot be had): what failed.
 */
package com.haima.hmcp.enums;

public enum ErrorType {
    NETWORK, SERVER, PLAY
}
