/*
 * Stand-in for Tencent's QQ mini-game SDK, which cannot be had: it opens no mini game and records
 * each launch that the box asks for, the app id of the mini game last.
 */
package com.tencent.qqminisdk.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class QQMiniGameManager {

    private static final QQMiniGameManager INSTANCE = new QQMiniGameManager();

    public final List<String> launches = new ArrayList<>();

    public static QQMiniGameManager get() {
        return INSTANCE;
    }

    public void startMiniAppById(Activity activity, String appId) {
        launches.add(appId);
    }
}
