package com.tencent.wxgame.bean;

import java.util.List;

/**
 * A reply of the WeChat mini-game API: its status (errcode, or ret), message and the games asked for.
 */
public class WeChatGameInfoBean {
    private int errcode;
    private int ret;
    private String msg;
    private List<Game> data;

    public int getErrcode() {
        return errcode;
    }

    public String getMsg() {
        return msg;
    }

    public List<Game> getData() {
        return data;
    }

    public static class Game {
        private String appID;
        private String name;
        private String icon;

        public String getAppID() {
            return appID;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}
