/*
 * Stand-in for the Haima HMCP SDK's TraceRouterInfo (vendor SDK, cannot be had): one hop of a
 * traceroute: its number, the address that answered ("*" for none) and the time in ms.
 */
package com.haima.hmcp.utils;

public class TraceRouterInfo {
    public final int hop;
    public final String ip;
    public final float timeMs;

    public TraceRouterInfo(int hop, String ip, float timeMs) {
        this.hop = hop;
        this.ip = ip;
        this.timeMs = timeMs;
    }
}
