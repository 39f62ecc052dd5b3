package com.ixrevo.proxysdk;

/**
 * How a pushed video frame is laid out; the native side reads these fields.
 */
public class VideoFrameConfig {
    public int width;
    public int height;
    public int format;
    public long timestamp;

    public VideoFrameConfig(int width, int height, int format, long timestamp) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.timestamp = timestamp;
    }
}
