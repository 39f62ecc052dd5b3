package com.a3733.gamebox.bean;

/**
 * An action of the box (what a banner, a message or a cloud game asks the box to do). It is the
 * cloud plugin's action.
 */
public class BeanAction extends com.a3733.plugin.cloud.bean.BeanAction {

    public BeanAction() {
    }

    public BeanAction(int actionCode) {
        super(actionCode);
    }
}
