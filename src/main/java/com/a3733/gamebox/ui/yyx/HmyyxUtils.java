package com.a3733.gamebox.ui.yyx;

import android.app.Activity;

import cn.luhaoming.libraries.util.ToastUtils;

import com.a3733.gamebox.api.HttpApi;
import com.a3733.gamebox.api.ResponseListener;
import com.a3733.gamebox.bean.hmy.JBeanHmGameInfo;

/**
 * Starts a Haima cloud game: asks the box's API for the game's play info, then opens the player.
 */
public class HmyyxUtils {

    public static void startGame(Activity activity, String gameId) {
        HttpApi.getInstance().getHmGameInfo(gameId, activity, new ResponseListener<JBeanHmGameInfo>() {
            @Override
            public void onOk(JBeanHmGameInfo bean) {
                if (bean.getData() == null) {
                    ToastUtils.show(activity, "云游戏信息为空");
                    return;
                }
                HmcpActivity.start(activity, bean.getData());
            }

            @Override
            public void onNg(int code, String msg) {
                // the box's error handling has told the user already
            }
        });
    }
}
