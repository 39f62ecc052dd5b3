/*
 * Stand-in for WebRTC's SurfaceViewRenderer (org.webrtc, a native renderer, not served): the surface the
 * PaaS stream would be drawn on; here a plain SurfaceView.
 */
package org.webrtc;

import android.content.Context;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView {

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    /** The real renderer frees its native surface here; this one holds none. */
    public void release() {
    }
}
