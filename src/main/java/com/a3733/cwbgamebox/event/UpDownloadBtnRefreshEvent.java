package com.a3733.cwbgamebox.event;

/**
 * The download buttons of a package are to show its state again.
 */
public class UpDownloadBtnRefreshEvent {

    private final String packageName;

    public UpDownloadBtnRefreshEvent(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
