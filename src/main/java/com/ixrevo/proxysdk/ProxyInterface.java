package com.ixrevo.proxysdk;

/**
 * What the camera and the microphone managers are: proxies of a virtual device.
 */
public interface ProxyInterface {
}
