/*
 * Stand-in for the Haima HMCP SDK's OnSendMessageListener (vendor SDK, cannot be had): whether a
 * message reached the cloud game.
 */
package com.haima.hmcp.listeners;

public interface OnSendMessageListener {
    void result(boolean success, String message);
}
