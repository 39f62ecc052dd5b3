package com.a3733.gamebox.magic;

import android.annotation.SuppressLint;
import android.provider.Settings;

import cn.luhaoming.libraries.util.ApkUtils;

import com.a3733.gamebox.app.App;

import java.util.Locale;

/**
 * The device's identifiers that the API requests carry: device id (d), device key (e), install id
 * (i), region (r) and the box's version name (v).
 */
public class DeviceEncodeMagic {

    private static final DeviceEncodeMagic INSTANCE = new DeviceEncodeMagic();

    public static DeviceEncodeMagic get() {
        return INSTANCE;
    }

    @SuppressLint("HardwareIds")
    public String getD() {
        String id = Settings.Secure.getString(App.instance().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public String getE() {
        return SharedPreferMagic.getInstance().getUUID_B();
    }

    public String getI() {
        return SharedPreferMagic.getInstance().getUUID();
    }

    public String getR() {
        return Locale.getDefault().getCountry();
    }

    public String getV() {
        return ApkUtils.getVersionName(App.instance());
    }
}
