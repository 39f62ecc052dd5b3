package com.a3733.gamebox.magic;

/**
 * The box's configuration.
 */
public class ConfigsMagic {

    private static final ConfigsMagic INSTANCE = new ConfigsMagic();

    private String miuiDownloadTip = "";
    private String busiAppid = "";
    private int downloadMode;
    private int speedUpType;
    private boolean speedUpEnabled;

    public static ConfigsMagic getInstance() {
        return INSTANCE;
    }

    /**
     * The tip shown to MIUI users before a download; none unless configured.
     */
    public String getMiuiDownloadTip() {
        return miuiDownloadTip;
    }

    /** The box's business app id at the WeChat mini-game API; none unless configured. */
    public String getBusiAppid() {
        return busiAppid;
    }

    /** 0 downloads as usual, 1 hides the download buttons, 2 shows them as "coming soon". */
    public int getDownloadMode() {
        return downloadMode;
    }

    /** The same switch, for the detail screen's play row. */
    public int getDisplayMode() {
        return downloadMode;
    }

    /** 1 when installed games start through the speed-up screen, while that is enabled. */
    public int getSpeedUpType() {
        return speedUpType;
    }

    public boolean isSpeedUpEnabled() {
        return speedUpEnabled;
    }
}
