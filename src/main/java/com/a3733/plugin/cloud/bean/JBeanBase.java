/*
 * Holds the common fields of a JSON response decoded by Gson: an int code, a message, an ip
 * string, a long time and an optional list of BeanPoints.
 */
package com.a3733.plugin.cloud.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JBeanBase {
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("ip")
    private String ip;
    @SerializedName("time")
    private long time;

    /**
     * Stays null when the response has no points key; getPoints returns that null or the stored
     * list itself.
     */
    @SerializedName("points")
    private List<BeanPoints> points;

    public int getCode() {
        return code;
    }

    public String getIp() {
        return ip;
    }

    public String getMsg() {
        return msg;
    }

    public List<BeanPoints> getPoints() {
        return points;
    }

    public long getTime() {
        return time;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPoints(List<BeanPoints> points) {
        this.points = points;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
