package com.a3733.gamebox.download;

/**
 * Hears that the game of a download record was installed.
 */
public interface DownloadListener {
    void onInstallChanged();
}
