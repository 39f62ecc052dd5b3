package com.a3733.gamebox.magic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.luhaoming.libraries.util.ApkUtils;

import com.a3733.gamebox.app.App;

import java.util.Locale;

/**
 * The device's identifiers that the API requests carry: device id (d), device key (e), install id
 * (i), region (r) and the box's version name (v).
 */
public class DeviceEncodeMagic {

    private static final DeviceEncodeMagic INSTANCE = new DeviceEncodeMagic();

    public static DeviceEncodeMagic getInstance() {
        return INSTANCE;
    }

    @SuppressLint("HardwareIds")
    public String getD() {
        return getAndroidId();
    }

    @SuppressLint("HardwareIds")
    public String getAndroidId() {
        String id = Settings.Secure.getString(App.instance().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The device's IMEI, "" where the box may not read it. */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public String getImei() {
        try {
            TelephonyManager manager = (TelephonyManager) App.instance().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The advertising id (OAID); this box has no provider of it, so "". */
    public String getOaid() {
        return "";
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
