package com.a3733.gamebox.api;

import android.app.Activity;

import com.a3733.gamebox.app.App;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * The box's request base: the cloud plugin's request machinery, whose results reach the box's
 * listeners through onResult and onFailure, which an API for another server (customApi) may
 * override.
 */
public abstract class BaseHttp extends com.a3733.plugin.cloud.api.BaseHttpOkHttp {

    /** True for an API of another server than the box's. */
    public boolean customApi;
    public final RequestHelper requestHelper = new RequestHelper();
    private String readyFor;

    /** Builds requests with a JSON body. */
    public class RequestHelper {
        public Observable<Response<ResponseBody>> buildPost(String url, Object body) {
            ready();
            String target = customApi ? ApiDomain.getInstance().customApiUrl(url) : url;
            return apiService.postBody(target,
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(body)));
        }
    }

    /**
     * Sets the client up for the box's current base address, on first use and when the setting
     * changes.
     */
    public void ready() {
        String base = ApiDomain.getInstance().getApiBaseUrl();
        if (!base.equals(readyFor)) {
            init(App.instance(), base);
            readyFor = base;
        }
    }

    public <T> void enqueue(Activity activity, ResponseListener<T> listener, Class<T> cls,
                            Observable<Response<ResponseBody>> observable, boolean autoDestroy) {
        enqueueRequest(activity, listener, cls, observable, autoDestroy);
    }

    public <T> void onResult(MapObject<T> map, Activity activity, ResponseListener<T> listener) {
        super.handleResult(map, activity, listener);
    }

    public void onFailure(int code, String msg, Activity activity, ResponseListener listener) {
        super.handleError(code, msg, activity, listener);
    }

    public String errorMessage(Activity activity, Exception e) {
        return getParseErrorMessage(activity, e);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void handleResult(MapObject<T> obj, Activity activity,
                                 com.a3733.plugin.cloud.api.ResponseListener<T> listener) {
        onResult(obj, activity, (ResponseListener<T>) listener);
    }

    @Override
    public void handleError(int errCode, String errMsg, Activity activity,
                            com.a3733.plugin.cloud.api.ResponseListener listener) {
        onFailure(errCode, errMsg, activity, (ResponseListener) listener);
    }
}
