/*
 * Keeps one process-wide list of listeners for the ad host's download and install stages. Callers
 * join and leave the list through the two static methods.
 */
package com.a3733.gamebox.magic;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads that the ad host runs for the box: who hears their states.
 */
public class AdHostMagic {

    public interface DownloadStateListener {
        void onDownloadStart();

        void onDownloadPause();

        void onDownloadFinish();

        void onInstallStart();

        void onInstallFinish();
    }

    /**
     * Copy-on-write, so a change never disturbs an iteration already under way. Adding the same
     * listener twice keeps two entries.
     */
    private static final List<DownloadStateListener> LISTENERS = new CopyOnWriteArrayList<>();

    public static void registerDownloadStateListener(DownloadStateListener listener) {
        // A null listener is ignored instead of stored.
        if (listener != null) {
            LISTENERS.add(listener);
        }
    }

    public static void unregisterDownloadStateListener(DownloadStateListener listener) {
        LISTENERS.remove(listener);
    }
}
