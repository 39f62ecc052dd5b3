package com.a3733.cwbgamebox.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.a3733.gamebox.app.App;

/**
 * Facts about the phone.
 */
public class PhoneUtils {

    /**
     * The SIM's operator name, "" without a SIM.
     */
    public static String simOperatorName() {
        TelephonyManager manager = (TelephonyManager) App.instance().getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getSimOperatorName();
        return name == null ? "" : name;
    }
}
