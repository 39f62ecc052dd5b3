/*
 * Stand-in for the Haima HMCP SDK's MessageType (vendor SDK, cannot be had): the kind of a message sent to the cloud game.
 */
package com.haima.hmcp.enums;

public enum MessageType {
    PAY_TYPE, NORMAL_TYPE
}
