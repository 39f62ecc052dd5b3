package com.a3733.gamebox.api;

/**
 * What the caller of a box API request hears: onOk with the reply, or onNg with the error code and
 * message. ok and ng deliver them.
 */
public abstract class ResponseListener<T> extends com.a3733.plugin.cloud.api.ResponseListener<T> {

    public abstract void onOk(T t);

    public abstract void onNg(int code, String msg);

    public void ok(T t) {
        onOk(t);
    }

    public void ng(int code, String msg) {
        onNg(code, msg);
    }

    @Override
    public final void onSuccess(T t) {
        ok(t);
    }

    @Override
    public final void onError(int errorCode, String errorMessage) {
        ng(errorCode, errorMessage);
    }
}
