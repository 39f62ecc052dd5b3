/*
 * Base callback for one HTTP request. Subclasses implement onSuccess and onError, and may override
 * onParams, shouldShowError and isIgnoredError, whose defaults are no-op, true and false. execute
 * calls putRoute before sending, passing the route and a filtered copy of the parameters. The
 * class also holds shared status and result codes and a helper that formats a points list as text.
 */
package com.a3733.plugin.cloud.api;

import android.text.TextUtils;

import com.a3733.plugin.cloud.bean.BeanPoints;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Http响应监听
 */
public abstract class ResponseListener<T> {

    public static final String STATUS_111 = "111"; // 普通 json
    /**
     * Sent as the code field of the encrypted request envelope built in
     * BaseHttpOkHttp.buildServerObj.
     */
    public static final String STATUS_112 = "112"; // 加密 json

    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_0 = 0;
    public static final int CODE_NEG_1 = -1;
    public static final int CODE_NEG_2 = -2;
    public static final int CODE_NEG_3 = -3;
    public static final int CODE_NEG_4 = -4;
    public static final int CODE_NEG_6 = -6;
    public static final int CODE_NEG_8 = -8;
    public static final int CODE_NEG_9 = -9;
    public static final int CODE_NEG_10 = -10;
    public static final int CODE_NEG_11 = -11;
    public static final int CODE_NEG_30 = -30;
    public static final int CODE_NEG_31 = -31;
    public static final int CODE_NEG_34 = -34;
    public static final int CODE_NEG_36 = -36;
    public static final int CODE_NEG_37 = -37;
    public static final int CODE_NEG_38 = -38;
    public static final int CODE_NEG_40 = -40;
    public static final int CODE_NEG_41 = -41;

    /**
     * Receives the request parameters with route added and token removed. It does nothing by
     * default.
     */
    public void onParams(LinkedHashMap<String, String> params) {
    }

    /**
     * Acts only when route is non-empty and params is non-null, and it edits params in place. Any
     * exception, including one from an overridden onParams, is caught, so it does not stop the
     * request.
     */
    public void putRoute(String route, LinkedHashMap<String, String> params) {
        try {
            if (!TextUtils.isEmpty(route) && params != null) {
                params.put("route", route);
                params.remove("token");
                onParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 成功回调
     */
    public abstract void onSuccess(T t);

    /**
     * 错误回调
     */
    public abstract void onError(int errorCode, String errorMessage);

    /**
     * 是否显示错误信息
     */
    public boolean shouldShowError() {
        return true;
    }

    /**
     * 是否忽略错误
     */
    public boolean isIgnoredError(int errorCode) {
        return false;
    }

    /**
     * Writes each entry as rule name, text and number joined with no separator, one entry per
     * line. A null or empty list gives an empty result. Example: two entries give
     * "name1text1num1\nname2text2num2". The StringBuilder itself is returned as the CharSequence.
     */
    public static CharSequence buildPointsText(List<BeanPoints> pointsList) {
        StringBuilder sb = new StringBuilder();
        if (pointsList != null && !pointsList.isEmpty()) {
            int size = pointsList.size();
            for (int i = 0; i < size; i++) {
                if (i != 0) {
                    sb.append("\n");
                }
                BeanPoints bean = pointsList.get(i);
                sb.append(bean.getRuleName());
                sb.append(bean.getText());
                sb.append(bean.getNum());
            }
        }
        return sb;
    }
}
