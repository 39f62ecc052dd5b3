/*
 * Holds what nativeGetVirDeviceInfo returns: frame size, frame rate and a status byte.
 */
package com.ixrevo.proxysdk;

public class VirDeviceInfo {
    public int width;
    public int height;
    public int frameRate;
    public  byte status;
}
