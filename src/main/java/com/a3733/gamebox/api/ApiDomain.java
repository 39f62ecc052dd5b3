package com.a3733.gamebox.api;

/**
 * The base addresses of the box's servers. They come from the setting box.api.base (a system
 * property), which points at this machine unless a run says otherwise.
 */
public class ApiDomain {

    public static final String SETTING_BASE = "box.api.base";
    public static final String DEFAULT_BASE = "http://127.0.0.1:8080/";
    public static final String SETTING_CUSTOM_BASE = "box.custom.api.base";

    private static final ApiDomain INSTANCE = new ApiDomain();

    public static ApiDomain getInstance() {
        return INSTANCE;
    }

    public String getApiBaseUrl() {
        return System.getProperty(SETTING_BASE, DEFAULT_BASE);
    }

    public String getSdkBaseUrl() {
        return getApiBaseUrl();
    }

    public String getWebAppBaseUrl() {
        return getApiBaseUrl();
    }

    public String getImageBaseUrl() {
        return getApiBaseUrl();
    }

    /**
     * The address of a request to another server (a custom API): its own, unless the setting
     * box.custom.api.base gives the base to send it to instead (scheme, host and port replaced).
     */
    public String customApiUrl(String url) {
        String base = System.getProperty(SETTING_CUSTOM_BASE);
        if (base == null) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return base.replaceAll("/$", "") + (path < 0 ? "/" : url.substring(path));
    }

    /** Test servers A and C, chosen by the settings box.api.testA and box.api.testC. */
    public boolean isTestA() {
        return Boolean.getBoolean("box.api.testA");
    }

    public boolean isTestC() {
        return Boolean.getBoolean("box.api.testC");
    }
}
