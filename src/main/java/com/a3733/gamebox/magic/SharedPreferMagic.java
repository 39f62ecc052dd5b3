package com.a3733.gamebox.magic;

import android.content.Context;
import android.content.SharedPreferences;

import com.a3733.gamebox.app.App;

import java.util.UUID;

/**
 * The box's own settings, kept in its preferences.
 */
public class SharedPreferMagic {

    private static final SharedPreferMagic INSTANCE = new SharedPreferMagic();

    public static SharedPreferMagic getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return App.instance().getSharedPreferences("box_settings", Context.MODE_PRIVATE);
    }

    public boolean isCustomRecdOpen() {
        return preferences().getBoolean("custom_recd_open", true);
    }

    /**
     * The cloud platform of cloud play, a Constants.CloudType of the plugin: PaaS unless set.
     */
    public int getCloudType() {
        return preferences().getInt("cloud_type", 2);
    }

    public void setCloudType(int cloudType) {
        preferences().edit().putInt("cloud_type", cloudType).apply();
    }

    /** Whether the box removes a game's package once it is installed, and says so. */
    public boolean isShowPackageDeletedTip() {
        return preferences().getBoolean("show_package_deleted_tip", false);
    }

    /** Whether downloads passed the server's check once, so that it need not be asked again. */
    public boolean isDownloadCheckedOnce() {
        return preferences().getBoolean("download_checked_once", false);
    }

    /** Whether games install into the sandbox. */
    public boolean isSandboxInstallEnabled() {
        return preferences().getBoolean("sandbox_install", false);
    }

    public String getDebugKefu() {
        return preferences().getString("debug_kefu", "");
    }

    public String getMediumDeviceId() {
        return preferences().getString("medium_device_id", "");
    }

    public String getUUID() {
        return idOf("uuid");
    }

    public String getUUID_B() {
        return idOf("uuid_b");
    }

    /**
     * An id made once on this device and kept.
     */
    private synchronized String idOf(String key) {
        String id = preferences().getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences().edit().putString(key, id).apply();
        }
        return id;
    }
}
