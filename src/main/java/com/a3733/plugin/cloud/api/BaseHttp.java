/*
 * Shared client logic for an encrypted JSON API: it turns raw response text into a typed result,
 * decrypts payloads the server marks as encrypted, and routes failures to toasts, logout, closing
 * the screen and a ResponseListener. init must run first, because it sets the Gson used by every
 * parser and stores RSA-encrypted copies of this instance's random key and IV. A response flows
 * from parseResponse into a MapObject, then to handleResult, which calls onSuccess or handleError.
 * Network failures enter through handleNetworkError.
 */
package com.a3733.plugin.cloud.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.luhaoming.libraries.magic.RxBus;
import cn.luhaoming.libraries.util.ActivityUtils;
import cn.luhaoming.libraries.util.GsonUtils;
import cn.luhaoming.libraries.util.Logger;
import cn.luhaoming.libraries.util.ToastUtils;

import com.a3733.plugin.cloud.BuildConfig;
import com.a3733.plugin.cloud.R;
import com.a3733.plugin.cloud.bean.BeanPoints;
import com.a3733.plugin.cloud.bean.BeanResult;
import com.a3733.plugin.cloud.bean.JBeanBase;
import com.a3733.plugin.cloud.bean.JBeanBaseBoolean;
import com.a3733.plugin.cloud.bean.JBeanInt;
import com.a3733.plugin.cloud.event.LogoutEvent;
import com.a3733.plugin.cloud.ipc.IPCManager;
import com.a3733.plugin.cloud.utils.DebugUtils;
import com.a3733.plugin.cloud.utils.RandomUtil;
import com.a3733.plugin.cloud.utils.RsaUtil;
import com.a3733.plugin.cloud.utils.SecurityUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseHttp {

    public static final String TAG = "BaseHttp";

    /**
     * Global switch: when it is set, or in debug builds, errors are logged and network error text
     * includes the exception class and message.
     */
    public static boolean isDebug = false;

    /**
     * Fresh random bytes for each instance, a 32-byte key and a 16-byte IV. They decrypt code-3
     * responses when the server sends no key and IV of its own.
     */
    public byte[] key = RandomUtil.randomBytes(32);
    public byte[] iv = RandomUtil.randomBytes(16);
    public boolean initialized;// 初始化
    public String encryptedKey, encryptedIv; // 使用RSA加密AES的key和iv
    public Gson gson;
    /**
     * Filled by init from the main app's version code.
     */
    public int mode;

    public String encryptRsa(String text) {
        return RsaUtil.publicEncrypt(text,
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCmhp7mF5m6COjZZbt7nxAfLcGm Tbv4gpa3UyAoUBzZpeKwNzXv3nG8xdHtyS0wSKzec5HzJaRkLo7uwuTV6xbBe5qK aC9GjiVioyIfnZdah/K3O8QUfweSC+m+zdQ//SlIvHqKjuTeHmKmMw4trzgKZh8w ZoCItar4caX4VvlLQwIDAQAB");
    }

    public String decryptRsa(String text) {
        return RsaUtil.publicDecrypt(text,
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCmhp7mF5m6COjZZbt7nxAfLcGm Tbv4gpa3UyAoUBzZpeKwNzXv3nG8xdHtyS0wSKzec5HzJaRkLo7uwuTV6xbBe5qK aC9GjiVioyIfnZdah/K3O8QUfweSC+m+zdQ//SlIvHqKjuTeHmKmMw4trzgKZh8w ZoCItar4caX4VvlLQwIDAQAB");
    }

    public final void attachActivity(Activity activity) {
    }

    /**
     * Maps the local error codes to string resources. Any other code, including server codes,
     * gives the unknown-error text. A null activity gives a fixed message whatever the code.
     */
    public final String getErrorMessage(Activity activity, int errCode) {
        if (activity == null) {
            return "系统错误";
        } else {
            return activity.getString(switch (errCode) {
                case Constants.ERROR_CODE_10006 ->
                        R.string.network_disconnected;
                case Constants.ERROR_CODE_10005 -> R.string.no_data_obtained;
                case Constants.ERROR_CODE_10003 -> R.string.json_parsing_exception;

                case Constants.ERROR_CODE_10002 -> R.string.network_connection_timeout;
                case Constants.ERROR_CODE_10001 ->
                        R.string.network_request_failed;

                default -> R.string.unknown_error;

            });
        }
    }


    /**
     * The exception message is added only for test-A or test-C runs or for a logged-in official
     * account; other users see only the generic parse-error text.
     */
    public String getParseErrorMessage(Activity activity, Exception e) {
        String runInfo = activity != null ? activity.getString(R.string.json_parsing_exception) : "数据解析异常";
        IPCManager ipcManager = IPCManager.instance;
        if (ipcManager.isTestA() || ipcManager.isTestC()) {
            runInfo += "：" + e.getMessage();
        } else if (ipcManager.isLoggedIn()) {
            if (ipcManager.isOfficial()) {
                runInfo += "：" + e.getMessage();
            }
        }
        return runInfo;
    }

    /**
     * Must run before any parse method, since gson is null until this point. A failure while
     * encrypting is only printed, which leaves encryptedKey and encryptedIv null.
     */
    public void init(Context context, String ip) {
        gson = GsonUtils.getGson();
        mode = IPCManager.instance.getMainVersionCode();
        try {
            encryptedKey = RsaUtil.encryptWithPublicKey(key,
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCmhp7mF5m6COjZZbt7nxAfLcGm Tbv4gpa3UyAoUBzZpeKwNzXv3nG8xdHtyS0wSKzec5HzJaRkLo7uwuTV6xbBe5qK aC9GjiVioyIfnZdah/K3O8QUfweSC+m+zdQ//SlIvHqKjuTeHmKmMw4trzgKZh8w ZoCItar4caX4VvlLQwIDAQAB");
            encryptedIv = RsaUtil.encryptWithPublicKey(iv,
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCmhp7mF5m6COjZZbt7nxAfLcGm Tbv4gpa3UyAoUBzZpeKwNzXv3nG8xdHtyS0wSKzec5HzJaRkLo7uwuTV6xbBe5qK aC9GjiVioyIfnZdah/K3O8QUfweSC+m+zdQ//SlIvHqKjuTeHmKmMw4trzgKZh8w ZoCItar4caX4VvlLQwIDAQAB");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ====================== GSON 解析, 无公钥加密功能  ===============

    // 数组
    public <T> List<T> parseArray(String json, Class<T[]> cls) {
        T[] data;
        try {
            // For a null json Gson returns null and Arrays.asList then throws; the catch turns
            // this, and any parse error, into an empty list.
            data = gson.fromJson(json, cls);
            return new ArrayList<>(Arrays.asList(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    // List
    public <T> List<T> parseList(String json, Class<T> cls) {
        List<T> data = null;
        try {
            // Unlike parseArray, a failure here returns null, so callers must check for it.
            data = gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    // 对象
    public <T> T parseObject(String json, Class<T> cls) {
        T data = null;
        try {
            data = gson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    // ======================= GSON 解析, 服务端加密数据解析 =============

    public class MapObject<T> {
        public T data;
        public int code;
        public String msg;
        public List<BeanPoints> points;

        public T getData() {
            return data;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public List<BeanPoints> getPoints() {
            return points;
        }

        public void setData(T t) {
            this.data = t;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setPoints(List<BeanPoints> points) {
            this.points = points;
        }
    }

    public void onError(int errCode, Activity activity, ResponseListener listener) {
        handleError(errCode, null, activity, listener);
    }

    public long lastLogoutTime;

    /**
     * Central error path. errMsg falls back to the text for errCode when it is empty, but
     * originalMsg keeps the server's own text for the -10 case.
     */
    public void handleError(int errCode, String errMsg, Activity activity, ResponseListener listener) {
        String originalMsg = errMsg;
        if (TextUtils.isEmpty(errMsg)) {
            errMsg = getErrorMessage(activity, errCode);
        }

        // 只回调，不处理
        if (listener != null && listener.isIgnoredError(errCode)) {
            listener.onError(errCode, errMsg);
            return;
        }

        // These codes never toast here. -10 and -36 close the activity instead, and -9 toasts below.
        if (errCode != -1 && errCode != -9 && errCode != -30 && errCode != -10 && errCode != -36 && errCode != -38) {
            if (listener == null || listener.shouldShowError()) {
                ToastUtils.show(activity, errMsg);
            }
        }

        if (isDebug || BuildConfig.DEBUG) {
            Log.e(TAG, "onNg errCode -> " + errCode + ", errMsg -> " + errMsg);
        }

        // These side effects need an activity. With a null activity the switch is skipped and the
        // listener still gets onError.
        if (activity != null) {
            switch (errCode) {
                case -2:
                case -3: {
                    // Example: a -2 at 5000 ms posts the LogoutEvent; a -3 at 5600 ms falls within
                    // 1000 ms and returns here. That return also skips listener.onError, so a
                    // burst of auth failures leads to one logout.
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastLogoutTime < 1000) {
                        return;
                    }
                    lastLogoutTime = currentTime;

                    RxBus.getDefault().post(new LogoutEvent());
                    IPCManager.instance.logout();
                    break;
                }
                // Toasts here because -9 is left out of the general toast above, then opens the
                // main app's certification screen.
                case -9: {
                    ToastUtils.show(activity, errMsg);
                    ActivityUtils.startActivity(activity, IPCManager.instance.getMainPkg(),
                            "com.a3733.gamebox.ui.account.CertificationActivity");
                    break;
                }
                case -10: {
                    finishActivityWithMessage(activity, originalMsg);
                    break;
                }
                // -30 closes the activity with no toast; -31 and -40 also close it, but after the
                // general toast above.
                case -30:
                case -31:
                {
                    ActivityUtils.finish(activity);
                    break;
                }
                case -36: {
                    finishActivity(activity, errMsg);
                    break;
                }
                case -40: {
                    ActivityUtils.finish(activity);
                    break;
                }
                default:
                    break;
            }
        }

        if (listener != null) {
            listener.onError(errCode, errMsg);
        }
    }

    public final void finishActivity(Activity activity, String errMsg) {
        ActivityUtils.finish(activity);
    }

    public final void finishActivityWithMessage(Activity activity, String errMsg) {
        ActivityUtils.finish(activity);
    }

    /**
     * A null throwable is treated as no network (10006). Any other throwable becomes 10001 with a
     * readable message, plus the exception class and message in debug.
     */
    public void handleNetworkError(Throwable throwable, Activity activity, Class<?> clazz,
                                   BaseHttpOkHttp.ApiServerObj apiServerObj, ResponseListener listener) {
        if (throwable == null) {
            onError(Constants.ERROR_CODE_10006, activity, listener);
        } else {
            String errMsg;
            if (activity != null) {
                errMsg = activity.getString(R.string.network_request_error);
            } else {
                errMsg = "网络请求失败，请检查后重试~";
            }

            if (isDebug || BuildConfig.DEBUG) {
                errMsg += "(" + throwable.getClass().getSimpleName() + ")";
                throwable.printStackTrace();
                errMsg += "-" + throwable.getMessage();
            }

            handleError(Constants.ERROR_CODE_10001, errMsg, activity, listener);
        }
    }

    /**
     * Null data means failure, and the code and msg set by parseResponse go to handleError.
     * Success is reported only when a listener is present.
     */
    public <T> void handleResult(BaseHttp.MapObject<T> obj, Activity activity, ResponseListener<T> listener) {
        if (obj.getData() == null) {
            handleError(obj.getCode(), obj.getMsg(), activity, listener);
        } else {
            if (listener != null) {
                listener.onSuccess(obj.getData());
            }
        }
    }

    //解析数据:
    public <T> MapObject<T> parseResponse(Activity activity, String result, Class<T> cls) {
        MapObject<T> mapObj = new MapObject<>();
        if (TextUtils.isEmpty(result)) {
            mapObj.setCode(Constants.ERROR_CODE_10005);
            return mapObj;
        }
        BeanResult beanResult = new BeanResult();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            beanResult.setCode(jsonObject.optInt("code"));
            beanResult.setMsg(jsonObject.optString("msg"));
            beanResult.setData(jsonObject.optString("data"));
            beanResult.setKey(jsonObject.optString("key"));
            beanResult.setIv(jsonObject.optString("iv"));
            beanResult.setIp(jsonObject.optString("ip"));
            beanResult.setTime(jsonObject.optLong("time"));
        } catch (Exception e) {
            beanResult.setCode(Constants.ERROR_CODE_10003);
            beanResult.setMsg(getParseErrorMessage(activity, e));
        }

        // Code 2 data is decrypted with the RSA public key. Code 3 data is decrypted and unzipped
        // with a key and IV.
        if (beanResult.getCode() == 2 || beanResult.getCode() == 3) { // 解密
            if (jsonObject != null) {
                try {
                    jsonObject.remove("code");
                    jsonObject.put("code", 1);

                    jsonObject.remove("data");
                    String decodeStr;
                    if (beanResult.getCode() == 2) {
                        decodeStr = decryptRsa(beanResult.getData());
                    } else {
                        byte[] key = this.key;
                        byte[] iv = this.iv;
                        // The server may send its own key and IV, each RSA-encrypted. When either
                        // is missing, this instance's key and iv are used.
                        if (!TextUtils.isEmpty(beanResult.getKey()) && !TextUtils.isEmpty(beanResult.getIv())) {
                            key = RsaUtil.decryptWithPublicKey(beanResult.getKey(),
                                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCmhp7mF5m6COjZZbt7nxAfLcGm Tbv4gpa3UyAoUBzZpeKwNzXv3nG8xdHtyS0wSKzec5HzJaRkLo7uwuTV6xbBe5qK aC9GjiVioyIfnZdah/K3O8QUfweSC+m+zdQ//SlIvHqKjuTeHmKmMw4trzgKZh8w ZoCItar4caX4VvlLQwIDAQAB");
                            iv = RsaUtil.decryptWithPublicKey(beanResult.getIv(),
                                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCmhp7mF5m6COjZZbt7nxAfLcGm Tbv4gpa3UyAoUBzZpeKwNzXv3nG8xdHtyS0wSKzec5HzJaRkLo7uwuTV6xbBe5qK aC9GjiVioyIfnZdah/K3O8QUfweSC+m+zdQ//SlIvHqKjuTeHmKmMw4trzgKZh8w ZoCItar4caX4VvlLQwIDAQAB");
                        }
                        decodeStr = SecurityUtil.decryptAndUnzip(beanResult.getData(), key, iv);
                    }
                    DebugUtils.debug(TAG, "decodeStr = " + decodeStr);
                    // Decrypted text that starts with { or [ is put back as a JSON object or
                    // array, so Gson sees nested structure rather than a quoted string. Example:
                    // "5" becomes the number 5 for JBeanInt, and "1" or "TRUE" becomes true for
                    // JBeanBaseBoolean. Any other text stays a string.
                    if (decodeStr.startsWith("{")) {
                        JSONObject jsonObjDecode = new JSONObject(decodeStr);
                        jsonObject.put("data", jsonObjDecode);
                    } else if (decodeStr.startsWith("[")) {
                        JSONArray jsonArrayDecode = new JSONArray(decodeStr);
                        jsonObject.put("data", jsonArrayDecode);
                    } else {
                        if (cls.getName().equals(JBeanInt.class.getName())) { // int
                            jsonObject.put("data", Integer.parseInt(decodeStr));
                        } else if (cls.getName().equals(JBeanBaseBoolean.class.getName())) {
                            boolean isTrue = "true".equalsIgnoreCase(decodeStr) || "1".equals(decodeStr);
                            jsonObject.put("data", isTrue);
                        } else {
                            jsonObject.put("data", decodeStr);
                        }
                    }

                    // result now holds the decrypted JSON with code 1, which the Gson step below
                    // parses.
                    result = jsonObject.toString(); // 更新为解密后数据
                    Logger.log("-->http decode:", result);
                } catch (Exception e) {
                    mapObj.setCode(Constants.ERROR_CODE_10003);
                    mapObj.setMsg(getParseErrorMessage(activity, e));
                    return mapObj;
                }
            } else {
                beanResult.setCode(0);
                beanResult.setMsg(activity.getString(R.string.json_parsing_failed));
            }
        } else if (beanResult.getCode() <= 0) { // 总返回数据有误
            mapObj.setData(null);
            mapObj.setCode(beanResult.getCode());
            mapObj.setMsg(beanResult.getMsg());
            return mapObj;
        }

        T t;
        try {
            // The whole response, not only data, is mapped to cls, so cls is the full envelope
            // type.
            Object data = gson.fromJson(result, cls);
            t = (T) data;
        } catch (Exception e) {
            e.printStackTrace();
            mapObj.setCode(Constants.ERROR_CODE_10003);
            mapObj.setMsg(getParseErrorMessage(activity, e));
            return mapObj;
        }

        mapObj.setData(t);
        if (t instanceof JBeanBase) {
            JBeanBase jBeanBase = (JBeanBase) t;
            int code = jBeanBase.getCode();
            if (code != 1) {
                mapObj.setData(null);
                mapObj.setCode(code);
                mapObj.setMsg(jBeanBase.getMsg());
            }
            // Points are copied for JBeanBase results even when code is not 1.
            mapObj.setPoints(jBeanBase.getPoints());
        }
        return mapObj;
    }

}
