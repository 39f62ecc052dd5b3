/*
 * Holds six negative integer error codes, -10000 through -10006 with no -10004, as shared static
 * constants.
 */
package com.a3733.plugin.cloud.api;

public class Constants {

    /**
     * 服务器错误码
     */
    public static final int ERROR_CODE_10000 = -10000;
    public static final int ERROR_CODE_10001 = -10001;
    public static final int ERROR_CODE_10002 = -10002;
    public static final int ERROR_CODE_10003 = -10003;
    public static final int ERROR_CODE_10005 = -10005;
    public static final int ERROR_CODE_10006 = -10006;


}
