package com.a3733.gamebox.magic;

import android.text.TextUtils;

import cn.luhaoming.libraries.magic.RxBus;

import com.a3733.gamebox.bean.BeanUser;

/**
 * The box's user: who is logged in, with the token that the API requests carry.
 */
public class UserMagic {

    /**
     * Posted on RxBus whenever the user logs in or out.
     */
    public static class UserEvent {
    }

    private static final UserMagic INSTANCE = new UserMagic();

    private BeanUser user;

    public static UserMagic getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return user != null && !TextUtils.isEmpty(user.getToken());
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public BeanUser getUser() {
        return user;
    }

    public void setUser(BeanUser user) {
        this.user = user;
        RxBus.getDefault().post(new UserEvent());
    }

    public String getToken() {
        return isLoggedIn() ? user.getToken() : "";
    }

    public String getUserId() {
        return user != null && user.getUserId() != null ? user.getUserId() : "";
    }

    /** Staff who may moderate comments. */
    public boolean isAdmin() {
        return isLoggedIn() && user.isAdmin();
    }

    /** A user who may open the debug screen. */
    public boolean isDebugUser() {
        return isLoggedIn() && user.isDebug();
    }

    public boolean isOfficial() {
        return isLoggedIn() && user.isOfficial();
    }

    public void logout(Runnable done) {
        setUser(null);
        if (done != null) {
            done.run();
        }
    }
}
