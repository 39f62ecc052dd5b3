package com.a3733.gamebox.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The reply to a game's reservation: with a reservation made, what the server says of it.
 */
public class JBeanGameSubscribe extends JBeanBase {

    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("content")
        private String content;

        public String getContent() {
            return content;
        }
    }
}
