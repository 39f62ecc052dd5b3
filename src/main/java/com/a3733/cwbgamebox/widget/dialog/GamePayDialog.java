/*
 * Builds an AlertDialog from the game given at construction, with its title, its price from the
 * buy info, and pay and cancel buttons. The pay call's result decides between posting
 * GamePaySuccessEvent and showing a toast.
 */
package com.a3733.cwbgamebox.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import cn.luhaoming.libraries.magic.RxBus;
import cn.luhaoming.libraries.util.ToastUtils;

import com.a3733.cwbgamebox.event.GamePaySuccessEvent;
import com.a3733.gamebox.bean.BeanGame;

import stub.pay.StandInPayment;

/**
 * Buying a paid game: its price and a pay button. A purchase that goes through is posted as a
 * GamePaySuccessEvent, which unlocks the game's buttons.
 */
public class GamePayDialog extends DialogFragment {

    private final BeanGame game;

    public GamePayDialog(BeanGame game) {
        this.game = game;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A game without buy info shows an empty amount after the currency sign instead of
        // throwing.
        String amount = game.getBuy_info() == null ? "" : game.getBuy_info().getBuy_amount();
        return new AlertDialog.Builder(requireActivity())
                .setTitle(game.getTitle())
                .setMessage("购买价格：￥" + amount)
                .setPositiveButton("支付", (dialog, which) -> {
                    // On a true result the event goes to every RxBus subscriber. On false only the
                    // unfinished-payment toast appears. Either way the dialog closes, as
                    // AlertDialog buttons do.
                    if (StandInPayment.pay(game)) {
                        RxBus.getDefault().post(new GamePaySuccessEvent(game));
                    } else {
                        ToastUtils.show(requireActivity(), "支付未完成");
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }
}
