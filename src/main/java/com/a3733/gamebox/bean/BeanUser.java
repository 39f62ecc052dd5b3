/*
 * Gson fills the fields by the JSON names in the annotations. The three flags arrive as ints, and
 * their boolean getters return true only for exactly 1.
 */
package com.a3733.gamebox.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user, as the box's API sends it.
 */
public class BeanUser {
    @SerializedName("user_id")
    private String userId;
    @SerializedName("token")
    private String token;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("is_official")
    private int isOfficial;
    @SerializedName("is_admin")
    private int isAdmin;
    @SerializedName("is_debug")
    private int isDebug;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    /**
     * Only the id and the token have setters. Nickname, avatar and the flags come only from
     * parsing.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Any value but 1 reads as false, including 0, 2, or a missing field that stays at the default
     * 0.
     */
    public boolean isOfficial() {
        return isOfficial == 1;
    }

    public boolean isAdmin() {
        return isAdmin == 1;
    }

    public boolean isDebug() {
        return isDebug == 1;
    }
}
