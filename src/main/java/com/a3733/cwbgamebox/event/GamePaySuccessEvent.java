/*
 * Carries the bought game to RxBus subscribers of the purchase event posted by GamePayDialog.
 */
package com.a3733.cwbgamebox.event;

import com.a3733.gamebox.bean.BeanGame;

/**
 * A game was bought.
 */
public class GamePaySuccessEvent {

    private final BeanGame game;

    public GamePaySuccessEvent(BeanGame game) {
        this.game = game;
    }

    public BeanGame getGame() {
        return game;
    }
}
