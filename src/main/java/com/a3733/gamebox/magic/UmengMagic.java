package com.a3733.gamebox.magic;

import android.content.Context;

/**
 * The box's analytics events. The analytics SDK is not part of this build, so an event goes
 * nowhere.
 */
public class UmengMagic {

    private static final UmengMagic INSTANCE = new UmengMagic();

    public static UmengMagic getInstance() {
        return INSTANCE;
    }

    public void onEvent(Context context, String eventId) {
    }
}
