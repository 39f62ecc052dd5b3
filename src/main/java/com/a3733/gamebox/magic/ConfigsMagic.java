package com.a3733.gamebox.magic;

/**
 * The box's configuration.
 */
public class ConfigsMagic {

    private static final ConfigsMagic INSTANCE = new ConfigsMagic();

    private String miuiDownloadTip = "";
    private String busiAppid = "";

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
}
