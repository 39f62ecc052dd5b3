/*
 * Stand-in for the Haima HMCP SDK's ResolutionInfo (vendor SDK, cannot be had): one resolution of a
 * session.
 */
package com.haima.hmcp.beans;

public class ResolutionInfo {
    public String id;
    public String name;
    public String peakBitRate;

    public ResolutionInfo(String id, String name, String peakBitRate) {
        this.id = id;
        this.name = name;
        this.peakBitRate = peakBitRate;
    }
}
