package com.ixrevo.proxysdk;

/**
 * How a pushed audio frame is laid out; the native side reads these fields.
 */
public class AudioFrameConfig {
    public int channels;
    public int sampleRate;
    public int format;
    public long timestamp;

    public AudioFrameConfig(int channels, int sampleRate, int format, long timestamp) {
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.format = format;
        this.timestamp = timestamp;
    }
}
