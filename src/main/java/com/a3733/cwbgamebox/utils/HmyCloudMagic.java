package com.a3733.cwbgamebox.utils;

import android.app.Activity;

import com.a3733.gamebox.bean.BeanGame;
import com.a3733.gamebox.ui.yyx.HmyyxUtils;

/**
 * PC cloud games, which run on the Haima cloud.
 */
public class HmyCloudMagic {

    public static final HmyCloudMagic instance = new HmyCloudMagic();

    public void startCloudGame(Activity activity, BeanGame game) {
        HmyyxUtils.startGame(activity, game.getId());
    }
}
