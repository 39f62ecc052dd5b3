/*
 * Gson fills the reply's data object from the JSON. Each DataBean field takes the key named in its
 * annotation, and each getter returns the parsed value unchanged. DataBean is Serializable, so the
 * whole object can be written with Java serialization.
 */
package com.a3733.gamebox.bean.hmy;

import com.a3733.gamebox.bean.JBeanBase;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The box's API reply that lets a Haima cloud game start: who plays and how.
 */
public class JBeanHmGameInfo extends JBeanBase {

    /**
     * This field has no annotation, so Gson maps it by its own name, "data". It stays null when
     * the reply has no such key.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * A key that is absent from the JSON leaves its field at the Java default: 0 for the int
     * fields and null for the strings.
     */
    public static class DataBean implements Serializable {
        /**
         * Parsed as a plain int, so a JSON true or a string here fails the whole parse instead of
         * being converted.
         */
        @SerializedName("portrait")
        private int portrait;
        @SerializedName("user_id")
        private String userId;
        @SerializedName("user_token")
        private String userToken;
        @SerializedName("once_token")
        private String onceToken;
        @SerializedName("username")
        private String username;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("c_token")
        private String cToken;
        /** Seconds. */
        @SerializedName("play_time")
        private int playTime;
        /**
         * Kept as the server sends it. Nothing shown here compares or ranks it.
         */
        @SerializedName("priority")
        private int priority;
        @SerializedName("package_name")
        private String packageName;
        @SerializedName("app_channel")
        private String appChannel;

        public int getPortrait() {
            return portrait;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserToken() {
            return userToken;
        }

        public String getOnceToken() {
            return onceToken;
        }

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getcToken() {
            return cToken;
        }

        public int getPlayTime() {
            return playTime;
        }

        public int getPriority() {
            return priority;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getAppChannel() {
            return appChannel;
        }
    }
}
