/*
 * Reads the "channel" string from the application meta-data in the manifest through the
 * PackageManager. Any absence or lookup failure becomes "".
 */
package com.a3733.gamebox.magic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.a3733.gamebox.app.App;

/**
 * The channel the box was published through, from the "channel" meta-data of its manifest.
 */
public class ChannelMagic {

    private static final ChannelMagic INSTANCE = new ChannelMagic();

    public static ChannelMagic getInstance() {
        return INSTANCE;
    }

    /**
     * Uses the App instance as the context, so it works without an activity.
     */
    public String getChannel() {
        return getRawChannel(App.instance());
    }

    public String getRawChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // A purely numeric channel value in the manifest is stored as an integer, so getString
            // yields null and the result is "".
            String channel = meta == null ? null : meta.getString("channel");
            return channel == null ? "" : channel;
        } catch (PackageManager.NameNotFoundException e) {
            // The box's own package should always be found, but the checked exception still has to
            // be handled.
            return "";
        }
    }
}
