/*
 * Stand-in for Haima's WebRTC DataChannel (org.hmwebrtc, vendor SDK, cannot be had): a named channel
 * to the cloud game; what is sent on it is kept in sent, where a run can read it.
 */
package org.hmwebrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataChannel {

    private final String label;
    public final List<byte[]> sent = new CopyOnWriteArrayList<>();

    public DataChannel(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }

    public boolean send(byte[] data) {
        sent.add(data.clone());
        return true;
    }
}
