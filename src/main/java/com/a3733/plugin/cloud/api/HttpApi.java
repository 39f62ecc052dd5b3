/*
 * Singleton client for the cloud endpoints. Each request method fills buildCommonParams with its
 * own fields, prepares a token-bearing form POST through prepareRequest, and runs it with execute.
 * In release builds initialized is true, so those bodies are encrypted; debug builds send them
 * plain. The report methods run with no activity, no listener and no lifecycle binding. init from
 * the base class must have run on INSTANCE before any method here is called.
 */
package com.a3733.plugin.cloud.api;

import android.app.Activity;
import android.text.TextUtils;

import com.a3733.plugin.cloud.BuildConfig;
import com.a3733.plugin.cloud.bean.BeanCloudApkInfo;
import com.a3733.plugin.cloud.bean.BeanCloudEquipment;
import com.a3733.plugin.cloud.bean.JBeanBase;
import com.a3733.plugin.cloud.utils.RsaUtil;

import java.util.LinkedHashMap;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * App 服务器接口请求
 */
public class HttpApi extends BaseHttpOkHttp {

    /**
     * Page sizes are held as strings, ready to put straight into a parameter map.
     */
    public static final String PAGE_SIZE_SMALL = "10";
    public static final String PAGE_SIZE_LARGE = "20";

    /**
     * Shared instance. init must be called on it before any request, because apiService is built
     * there.
     */
    public static final HttpApi INSTANCE = new HttpApi();

    public static HttpApi getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the base-class flag: true in release builds, false in debug. prepareRequest uses it as
     * the encryption switch, and rsaEncrypt uses it as its bypass.
     */
    public HttpApi() {
        initialized = !BuildConfig.DEBUG;
    }

    /**
     * Registers only the RxJava2 call adapter and no converter, which fits the
     * Response<ResponseBody> observables used here and leaves parsing to parseResponse.
     */
    @Override
    public Retrofit createRetrofit(OkHttpClient okHttpClient, String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).
                addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(okHttpClient).build();
        return retrofit;
    }

    /**
     * 请求app打开数据
     */
    public void cloudHeartbeat(final Activity activity, final String appId,
                               final ResponseListener<JBeanBase> listener) {
        LinkedHashMap<String, String> map = buildCommonParams();
        map.put("app_id", appId);
        ApiServerObj serverObj = prepareRequest(ApiUrl.CloudApi.getJumpLogUrl(), map);
        execute(activity, listener, JBeanBase.class, serverObj);
    }

    /**
     * 请求应用卸载
     */
    public void requestEquipApp(final Activity activity, final String equipId, final String appId,
                                final ResponseListener<JBeanBase> listener) {
        LinkedHashMap<String, String> map = buildCommonParams();
        map.put("equip_id", equipId);
        map.put("app_id", appId);
        ApiServerObj serverObj = prepareRequest(ApiUrl.CloudApi.getUninstallAppUrl(), map);
        execute(activity, listener, JBeanBase.class, serverObj);
    }

    /**
     * Returns an empty string for null or empty input. When initialized is true the text is
     * returned unchanged; otherwise it is RSA-encrypted with the embedded public key.
     */
    public final String rsaEncrypt(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        if (initialized) {
            return str;
        }
        String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCmhp7mF5m6COjZZbt7nxAfLcGm Tbv4gpa3UyAoUBzZpeKwNzXv3nG8xdHtyS0wSKzec5HzJaRkLo7uwuTV6xbBe5qK aC9GjiVioyIfnZdah/K3O8QUfweSC+m+zdQ//SlIvHqKjuTeHmKmMw4trzgKZh8w ZoCItar4caX4VvlLQwIDAQAB";
        return RsaUtil.publicEncrypt(str, publicKey);
    }

    /**
     * 上报调试事件
     */
    public void reportDebugEvent(int debugCode, String logs) {
        LinkedHashMap<String, String> map = buildCommonParams();
        map.put("typeId", String.valueOf(debugCode));
        map.put("detail", logs);
        ApiServerObj serverObj = prepareRequest("api/event/debug", map);
        // Fire-and-forget: there is no activity, no listener and autoDestroy is off, so nothing is
        // bound to a screen and putRoute is skipped.
        execute(null, null, JBeanBase.class, serverObj, false);
    }

    /**
     * 上报添加下载
     */
    public void reportDownloadAdded(String gameId, String versionCode, String apkType) {
        LinkedHashMap<String, String> map = buildCommonParams();
        map.put("gameId", gameId);
        // The versionCode argument is sent under the key classId.
        map.put("classId", versionCode);
        map.put("type", apkType);
        ApiServerObj serverObj = prepareRequest("api/game/downloadAdded", map);
        execute(null, null, JBeanBase.class, serverObj, false);
    }

    /**
     * 上报下载完成
     */
    public void reportDownloadDone(String gameId, String versionCode) {
        LinkedHashMap<String, String> map = buildCommonParams();
        map.put("gameId", gameId);
        map.put("classId", versionCode);
        ApiServerObj serverObj = prepareRequest("api/game/downloadDone", map);
        execute(null, null, JBeanBase.class, serverObj, false);
    }

    /**
     * 请求云端信息
     */
    public void getCloudEquipment(final Activity activity, final boolean freshPage, final String equipId, final String appId,
                               final String packageName, final int times, final int sunTimes,
                               final ResponseListener<BeanCloudEquipment> listener) {
        LinkedHashMap<String, String> map = buildCommonParams();
        map.put("equip_id", equipId);
        map.put("app_id", appId);
        map.put("game_package_name", packageName);
        map.put("times", String.valueOf(times));
        map.put("sun_times", String.valueOf(sunTimes));
        map.put("refresh", String.valueOf(freshPage ? 1 : 0));
        // An empty or null equipId selects getLoadYwUrl, otherwise getLoadPageUrl is used. For
        // example, equipId "" goes to getLoadYwUrl, and freshPage true sends refresh as "1".
        String url = TextUtils.isEmpty(equipId) ? ApiUrl.CloudApi.getLoadYwUrl() : ApiUrl.CloudApi.getLoadPageUrl();
        ApiServerObj serverObj = prepareRequest(url, map);
        execute(activity, listener, BeanCloudEquipment.class, serverObj);
    }

    /**
     * 请求游戏移除
     */
    public void refreshCloudGame(final Activity activity, final String equipId, final String packageName,
                                  final ResponseListener<JBeanBase> listener) {
        LinkedHashMap<String, String> map = buildCommonParams();
        map.put("equip_id", equipId);
        map.put("game_package_name", packageName);
        ApiServerObj serverObj = prepareRequest(ApiUrl.CloudApi.getAppOperateUrl(), map);
        execute(activity, listener, JBeanBase.class, serverObj);
    }

    /**
     * 上报apk信息
     */
    public void reportApkInfo(final Activity activity, final String equipId, final String appId, BeanCloudApkInfo apkInfo,
                              final ResponseListener<JBeanBase> listener) {
        LinkedHashMap<String, String> map = buildCommonParams();
        map.put("equip_id", equipId);
        map.put("app_id", appId);
        // Optional apk fields are added only when present, and a version code of 0 counts as
        // absent and is omitted.
        if (apkInfo != null && !TextUtils.isEmpty(apkInfo.getPackage_name())) {
            map.put("game_package_name", apkInfo.getPackage_name());
        }
        if (apkInfo != null && !TextUtils.isEmpty(apkInfo.getSignature())) {
            map.put("apk_signature", apkInfo.getSignature());
        }
        if (apkInfo != null && apkInfo.getVersion_code() != 0) {
            map.put("apk_version_code", String.valueOf(apkInfo.getVersion_code()));
        }
        ApiServerObj serverObj = prepareRequest(ApiUrl.CloudApi.getUpdateGameVerUrl(), map);
        // autoDestroy is false, so the listener can still be called after the activity is
        // destroyed.
        execute(activity, listener, JBeanBase.class, serverObj, false);
    }

}
