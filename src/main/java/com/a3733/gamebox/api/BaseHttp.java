package com.a3733.gamebox.api;

import android.app.Activity;

/**
 * The box's request base: the cloud plugin's request machinery, whose results reach the box's
 * listeners through onResult and onFailure, which an API for another server may override.
 */
public abstract class BaseHttp extends com.a3733.plugin.cloud.api.BaseHttpOkHttp {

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
