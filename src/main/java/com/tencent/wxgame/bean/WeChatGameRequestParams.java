/*
 * Holds the request body for the WeChat mini-game API. head describes the calling app and the
 * device. body carries game ids and per-game operation records (App). Head and App have setters
 * only, and the head and body objects are fixed at construction and filled in through their
 * getters.
 */
package com.tencent.wxgame.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of a request to the WeChat mini-game API: who asks (head) and about which games (body).
 */
public class WeChatGameRequestParams {

    /**
     * Created with the request and never replaced, so callers fill head and body in place through
     * getHead and getBody.
     */
    private final Head head = new Head();
    private final Body body = new Body();

    public Head getHead() {
        return head;
    }

    public Body getBody() {
        return body;
    }

    public static class Head {
        private String busiAppid;
        private String manufacturer;
        private String mode;
        private String oaid;
        private String imei;
        private String androidId;

        public void setBusiAppid(String busiAppid) {
            this.busiAppid = busiAppid;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public void setOaid(String oaid) {
            this.oaid = oaid;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setAndroidId(String androidId) {
            this.androidId = androidId;
        }
    }

    public static class Body {
        private List<String> appIDList;
        /**
         * Starts as an empty list, so callers can append to getAppList right away. setAppList
         * replaces the list. appIDList stays null until it is set.
         */
        private List<App> appList = new ArrayList<>();

        public void setAppIDList(List<String> appIDList) {
            this.appIDList = appIDList;
        }

        public List<App> getAppList() {
            return appList;
        }

        public void setAppList(List<App> appList) {
            this.appList = appList;
        }
    }

    /** A game clicked or shown, with when and from which recommendation. */
    public static class App {
        private String appID;
        private long operateTime;
        private String recommendID;

        public void setAppID(String appID) {
            this.appID = appID;
        }

        public void setOperateTime(long operateTime) {
            this.operateTime = operateTime;
        }

        public void setRecommendID(String recommendID) {
            this.recommendID = recommendID;
        }
    }
}
