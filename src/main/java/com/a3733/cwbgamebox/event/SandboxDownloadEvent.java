package com.a3733.cwbgamebox.event;

import com.a3733.gamebox.okserver.download.DownloadInfo;

import java.io.File;

/**
 * A game is to go into the sandbox: from its downloaded file, or, without one, from its installed
 * copy.
 */
public class SandboxDownloadEvent {

    private final DownloadInfo info;
    private final File file;

    public SandboxDownloadEvent(DownloadInfo info, File file) {
        this.info = info;
        this.file = file;
    }

    public DownloadInfo getInfo() {
        return info;
    }

    public File getFile() {
        return file;
    }
}
