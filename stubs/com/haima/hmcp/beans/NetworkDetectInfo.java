/*
 * Stand-in for the Haima HMCP SDK's NetworkDetectInfo (vendor SDK, cannot be had): one diagnosis
 * report; its text (toString) is the JSON that the report carries.
 */
package com.haima.hmcp.beans;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkDetectInfo {
    public String host;
    public int port;
    public String telNetLog;
    public String traceRouteLog;
    public String cid = "";
    public String uid = "";
    public String clientTransId = "";

    @Override
    public String toString() {
        try {
            return new JSONObject().put("host", host).put("port", port).put("telNetLog", telNetLog)
                    .put("traceRouteLog", traceRouteLog).put("cid", cid).put("uid", uid).toString();
        } catch (JSONException e) {
            return host + ":" + port;
        }
    }
}
