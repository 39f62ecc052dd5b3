/*
 * Builds the shared OkHttp client and Retrofit service, turns parameter maps into form POST or
 * query GET observables, and runs them with results delivered on the main thread. init must run
 * before any request, because it fills packageName, appName and rawChannel, builds okHttpClient
 * and then apiService from it. A typical call goes buildCommonParams, then prepareRequest or
 * buildServerObj, which may replace the parameters with an encrypted envelope, then execute.
 * execute subscribes on the IO thread, reads the body, and hands it to parseResponse and then to
 * handleResult or handleNetworkError. The random key and iv are generated on the first encrypted
 * request and reused by later ones.
 */
package com.a3733.plugin.cloud.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.luhaoming.libraries.util.GsonUtils;

import com.a3733.plugin.cloud.BuildConfig;
import com.a3733.plugin.cloud.ipc.IPCManager;
import com.a3733.plugin.cloud.utils.DebugUtils;
import com.a3733.plugin.cloud.utils.RandomUtil;
import com.a3733.plugin.cloud.utils.RsaUtil;
import com.a3733.plugin.cloud.utils.SecurityUtil;
import com.blankj.utilcode.util.NetworkUtils;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.localebro.okhttpprofiler.OkHttpProfilerInterceptor;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * OkHttp请求基类
 */
public abstract class BaseHttpOkHttp extends BaseHttp {

    /**
     * Seconds used for each of the connect, read and write timeouts. It is read only in init, so a
     * change affects only a client built afterwards.
     */
    public static int timeoutSeconds = 8;

    public ApiService apiService;
    public OkHttpClient okHttpClient;

    public String packageName;
    public String appName;
    public String rawChannel;

    /**
     * Holds one prepared request: the cold observable that sends it when subscribed, the caller's
     * map, a filtered copy and the route url. Objects made by enqueueRequest carry only the
     * observable.
     */
    public static class ApiServerObj {
        public Observable<Response<ResponseBody>> observable;
        /**
         * This is the same map object the caller passed, including the token entry added by
         * buildServerObj.
         */
        public LinkedHashMap<String, String> params;
        /**
         * A separate copy with null values and empty keys dropped. ResponseListener.putRoute adds
         * route to it and removes token from it, and the posted body is not affected.
         */
        public LinkedHashMap<String, String> filteredParams;
        public String url;
    }


    public <T> void execute(final Activity activity, final ResponseListener<T> listener, final Class<T> cls,
                               final ApiServerObj serverObj) {
        execute(activity, listener, cls, serverObj, true);
    }

    public <T> void execute(final Activity activity, final ResponseListener<T> listener, final Class<T> cls,
                               final ApiServerObj serverObj, boolean autoDestroy) {
        // With no connection the observable is never subscribed and nothing is sent.
        // handleNetworkError receives a null throwable instead of an exception.
        if (!NetworkUtils.isConnected()) {
            handleNetworkError(null, activity, cls, serverObj, listener);
            return;
        }

        // For objects from enqueueRequest, url and filteredParams are null, so putRoute does
        // nothing.
        if (listener != null) {
            listener.putRoute(serverObj.url, serverObj.filteredParams);
        }

        // 订阅网络请求
        Observable<BaseHttp.MapObject<T>> observable = serverObj.observable.subscribeOn(Schedulers.io()).//
                map(new Function<Response<ResponseBody>, BaseHttp.MapObject<T>>() {
                    @Override
                    public BaseHttp.MapObject<T> apply(@NonNull Response<ResponseBody> response) throws Exception {
                        // Runs on the IO thread. The Retrofit RxJava2 adapter emits a Response for
                        // every HTTP status, so a non-2xx reply reaches parseResponse with a null
                        // body string. Connection failures and exceptions thrown here go to the
                        // error consumer instead.
                        String bodyStr = null;
                        if (response.isSuccessful()) {
                            ResponseBody body = response.body();
                            if (body != null) {
                                bodyStr = body.string();
                            }
                            DebugUtils.warn(TAG, "responseBody = " + bodyStr);
                        }
                        return parseResponse(activity, bodyStr, cls);
                    }
                }).observeOn(AndroidSchedulers.mainThread());

        // Disposes the subscription on the activity's DESTROY event, so callbacks stop once the
        // screen is gone. With autoDestroy false, or with a plain or null Activity, the request
        // runs to completion.
        if (autoDestroy && activity instanceof RxAppCompatActivity) {
            RxAppCompatActivity rxActivity = (RxAppCompatActivity) activity;
            observable = observable.compose(rxActivity.bindUntilEvent(ActivityEvent.DESTROY));
        }

        observable.subscribe(new Consumer<BaseHttp.MapObject<T>>() {
            @Override
            public void accept(BaseHttp.MapObject<T> mapObject) throws Exception {
                handleResult(mapObject, activity, listener);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                handleNetworkError(throwable, activity, cls, serverObj, listener);
            }
        });

    }

    /**
     * Sends a ready-made Retrofit observable with no url or parameters, bound to the activity
     * lifecycle when possible.
     */
    public <T> void enqueue(final Activity activity, final ResponseListener<T> listener, final Class<T> cls,
                               final Observable<Response<ResponseBody>> observable) {
        enqueueRequest(activity, listener, cls, observable, true);
    }

    public <T> void enqueueRequest(final Activity activity, final ResponseListener<T> listener, final Class<T> cls,
                                      final Observable<Response<ResponseBody>> observable, boolean autoDestroy) {
        // Only the observable is set, so url, params and filteredParams stay null.
        ApiServerObj serverObj = new ApiServerObj();
        serverObj.observable = observable;
        execute(activity, listener, cls, serverObj, autoDestroy);
    }

    @Override
    public void init(Context context, String baseUrl) {
        super.init(context, baseUrl);
        // These values are read once here and copied into every common parameter map afterwards.
        packageName = IPCManager.instance.getMainPkg();
        appName = IPCManager.instance.getAppName();
        rawChannel = IPCManager.instance.getRawChannel();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Restricts the client to HTTP/1.1, so HTTP/2 is never negotiated.
        builder.protocols(Collections.singletonList(Protocol.HTTP_1_1));

        builder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS).readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS);

        // Debug builds log full request and response bodies and attach Stetho and the profiler.
        // Release builds add none of these.
        if (BuildConfig.DEBUG) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(loggingInterceptor);
            builder.addNetworkInterceptor(new StethoInterceptor());
            builder.addInterceptor(new OkHttpProfilerInterceptor());
        }
        // Added in every build, this replaces the User-Agent header of each request with a fixed
        // value. It is added after the logging interceptor, so the debug log shows the header
        // before the rewrite, while Stetho, a network interceptor, sees the rewritten one.
        builder.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder builder = request.newBuilder();
                builder.removeHeader("User-Agent").addHeader("User-Agent", "okhttp/xmyy");

                request = builder.build();
                return chain.proceed(request);
            }
        });

        // initApiService needs okHttpClient already built, because createRetrofit receives it.
        okHttpClient = builder.build();
        initApiService(baseUrl);
    }

    /**
     * 无网络时强制使用缓存，并给响应加上缓存头
     */
    @Deprecated
    public final void addCache(Context context, OkHttpClient.Builder builder) {
        // When offline, the request is marked cache-only. OkHttp then answers from the cache, or
        // with a 504 if nothing is stored.
        builder.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request.Builder builder = chain.request().newBuilder();
                if (!NetworkUtils.isConnected()) {
                    builder.cacheControl(CacheControl.FORCE_CACHE);
                }
                return chain.proceed(builder.build());
            }
        });
        builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                okhttp3.Response originalResponse = chain.proceed(chain.request());
                okhttp3.Response.Builder builder = originalResponse.newBuilder();
                builder.header("Cache-Control", "max-age=10");
                builder.removeHeader("Pragma");
                builder.removeHeader("Expires");
                builder.header("Date", new Date(originalResponse.receivedResponseAtMillis()).toGMTString());
                return builder.build();
            }
        });
        File cacheDir = new File(context.getCacheDir(), "okhttp_cache");
        // 2 * 1024 * 1024 = 2,097,152 bytes of disk cache under the app cache directory.
        builder.cache(new Cache(cacheDir, 1024 * 1024 * 2));
    }

    /**
     * Builds a GET with the map as query parameters after dropping null values and empty keys. The
     * caller's map is left unchanged.
     */
    public Observable<Response<ResponseBody>> request(String url, LinkedHashMap<String, String> map) {
        map = filterEmptyParams(map);
        return apiService.getWithQuery(url, map);
    }

    /**
     * Subclasses supply the Retrofit instance, and initApiService creates apiService from it.
     */
    public abstract Retrofit createRetrofit(OkHttpClient okHttpClient, String baseUrl);

    /**
     * Device, app and IPC-derived fields sent with every request. Null values are kept here and
     * dropped later by filterEmptyParams. raw_channel is left out when empty, while other empty
     * strings are still sent.
     */
    public LinkedHashMap<String, String> buildCommonParams() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();

        map.put("versionCode", String.valueOf(mode));
        map.put("channel", IPCManager.instance.getChannel());
        map.put("uuid", IPCManager.instance.getUuid());
        map.put("uuid_b", IPCManager.instance.getUuidB());
        map.put("model", android.os.Build.MODEL);
        map.put("from", IPCManager.instance.getFrom());
        map.put("packageName", packageName);
        map.put("appName", appName);
        if (!TextUtils.isEmpty(rawChannel)) {
            map.put("raw_channel", rawChannel);
        }
        map.put("sdk_int", String.valueOf(android.os.Build.VERSION.SDK_INT));
        map.put("manufacturer", android.os.Build.MANUFACTURER);
        map.put("r", IPCManager.instance.getRegionCode());
        map.put("e", IPCManager.instance.getDeviceKey());
        map.put("d", IPCManager.instance.getDeviceId());
        map.put("i", IPCManager.instance.getInstallId());
        map.put("v", IPCManager.instance.getVersionName());
        map.put("medium_device_id", IPCManager.instance.getMediumDeviceId());
        map.put("sim_operator_name", IPCManager.instance.getSimOperatorName());
        map.put("is_kefu", IPCManager.instance.getDebugKefu());
        map.put("personal_recd_open", IPCManager.instance.isCustomRecdOpen() ? "1" : "0");

        return map;
    }

    /**
     * Encrypts the body exactly when initialized is true, and always adds the token.
     */
    public ApiServerObj prepareRequest(final String url, LinkedHashMap<String, String> map) {
        return prepareRequest(url, map, initialized);
    }

    public ApiServerObj prepareRequest(final String url, LinkedHashMap<String, String> map, boolean encryption) {
        return buildServerObj(url, map, encryption, true);
    }

    /**
     * Writes the token into the caller's map itself. When encryption is on, the form body becomes
     * a four-field envelope: code 112, data holding the zipped, encrypted JSON of the filtered
     * parameters, and the RSA-encrypted key and iv. If that step throws, the plain parameters are
     * posted instead. The observable is only built here; nothing is sent until execute subscribes.
     */
    public ApiServerObj buildServerObj(String url, LinkedHashMap<String, String> map, boolean encryption, boolean token) {
        if (token) {
            map.put("token", IPCManager.instance.getToken());
        }
        ApiServerObj serverObj = new ApiServerObj();
        serverObj.url = url;
        serverObj.params = map;
        serverObj.filteredParams = filterEmptyParams(map);
        if (encryption) {
            // The 32-byte key and 16-byte iv are created only while either is null, then reused.
            // If RSA encryption fails, a null encryptedKey or encryptedIv is later dropped from
            // the envelope by filterEmptyParams.
            if (key == null || iv == null) {
                key = RandomUtil.randomBytes(32);
                iv = RandomUtil.randomBytes(16);
                try {
                    String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCmhp7mF5m6COjZZbt7nxAfLcGm Tbv4gpa3UyAoUBzZpeKwNzXv3nG8xdHtyS0wSKzec5HzJaRkLo7uwuTV6xbBe5qK aC9GjiVioyIfnZdah/K3O8QUfweSC+m+zdQ//SlIvHqKjuTeHmKmMw4trzgKZh8w ZoCItar4caX4VvlLQwIDAQAB";
                    encryptedKey = RsaUtil.encryptWithPublicKey(key, publicKey);
                    encryptedIv = RsaUtil.encryptWithPublicKey(iv, publicKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                String encryptText = SecurityUtil.zipAndEncrypt(GsonUtils.getGson().toJson(filterEmptyParams(map)), key, iv);
                map = new LinkedHashMap<>();
                map.put("code", ResponseListener.STATUS_112);
                map.put("data", encryptText);
                map.put("key", encryptedKey);
                map.put("iv", encryptedIv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null values are filtered again, so a missing token or envelope field is simply not sent.
        serverObj.observable = apiService.postForm(url, filterEmptyParams(map));
        return serverObj;
    }

    /**
     * Returns a new map in the same order that keeps entries with a non-empty key and a non-null
     * value; empty-string values survive. Example: {a:"", b:null, "":"x"} becomes {a:""}. The map
     * itself must be non-null.
     */
    public LinkedHashMap<String, String> filterEmptyParams(LinkedHashMap<String, String> map) {
        LinkedHashMap<String,String> newMap = new LinkedHashMap<>();
        for (String key : map.keySet()) {
            String value = map.get(key);
            if (!TextUtils.isEmpty(key) && value != null) {
                newMap.put(key, value);
            }
        }
        return newMap;
    }

    /**
     * Called from init after okHttpClient is assigned, so the Retrofit instance wraps the
     * configured client.
     */
    public final void initApiService(String baseUrl) {
        Retrofit retrofit = createRetrofit(okHttpClient, baseUrl);
        apiService = retrofit.create(ApiService.class);
    }

}
