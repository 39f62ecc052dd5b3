/*
 * Stand-in for the Haima HMCP SDK's PlayNotification (vendor SDK, cannot be had): a notice about the
 * play, passed to the player listener.
 */
package com.haima.hmcp.beans;

public class PlayNotification {
}
