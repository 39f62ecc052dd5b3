/*
 * Stand-in for Haima's input channel (org.webrtc.haima.HmRtcInputChannel, vendor SDK, cannot be had):
 * it is made on the data channel labelled HmInputHelper.SDP_ATTRIBUTE_NAME once the remote side's
 * version is known, and then sends input on it (reliable or unreliable, both on that channel here).
 */
package org.webrtc.haima;

import org.hmwebrtc.DataChannel;

class HmRtcInputChannel {

    static final String LOCAL_VERSION = "2";

    private String remoteVersion;
    private DataChannel dataChannel;
    private boolean created;

    void destroyInputChannel() {
        created = false;
    }

    void dispose() {
        dataChannel = null;
    }

    String GetLocalVersion() {
        return LOCAL_VERSION;
    }

    void setRemoteVersion(String version) {
        remoteVersion = version;
    }

    boolean isInputChannelDataChannel(DataChannel channel) {
        return HmInputHelper.SDP_ATTRIBUTE_NAME.equals(channel.label());
    }

    void setDataChannel(DataChannel channel) {
        dataChannel = channel;
    }

    boolean isCanCreateInputChannel() {
        return remoteVersion != null && !remoteVersion.isEmpty() && dataChannel != null;
    }

    void createInputChannel() {
        created = isCanCreateInputChannel();
    }

    boolean isValid() {
        return created && dataChannel != null;
    }

    boolean sendInput(boolean reliable, byte[] data, boolean unreliable) {
        return isValid() && (reliable || unreliable) && dataChannel.send(data);
    }
}
