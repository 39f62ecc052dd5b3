package com.a3733.cwbgamebox.widget.dialog;

import android.app.Activity;

import com.a3733.gamebox.bean.BeanGame;
import com.a3733.gamebox.bean.JBeanGameSubscribe;
import com.a3733.gamebox.widget.dialog.CommonDialog;

/**
 * Tells that a game was reserved, with what the server says of the reservation.
 */
public class SubscribeSuccessNewDialog extends CommonDialog {

    public SubscribeSuccessNewDialog(Activity activity, BeanGame game, JBeanGameSubscribe subscribe) {
        super(activity, false);
        setTitle("预约成功：" + game.getTitle());
        setMsg(subscribe.getData().getContent());
        setPositiveBtn("知道了", view -> dismiss());
    }
}
