package com.a3733.gamebox.api;

import android.app.Activity;

import com.a3733.gamebox.bean.JBeanBase;
import com.a3733.gamebox.bean.JBeanGameSubscribe;
import com.a3733.gamebox.bean.JBeanUser;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The box's API server requests. The base address is ApiDomain's.
 */
public class HttpApi extends BaseHttpOkHttp {

    private static final HttpApi INSTANCE = new HttpApi();

    public static HttpApi getInstance() {
        INSTANCE.ready();
        return INSTANCE;
    }

    @Override
    public Retrofit createRetrofit(OkHttpClient okHttpClient, String baseUrl) {
        return new Retrofit.Builder().baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(okHttpClient).build();
    }

    /**
     * The logged-in user's profile; refresh asks the server not to answer from its cache.
     */
    public void getUserInfo(boolean refresh, Activity activity, ResponseListener<JBeanUser> listener) {
        LinkedHashMap<String, String> map = buildCommonParams();
        map.put("refresh", refresh ? "1" : "0");
        execute(activity, listener, JBeanUser.class, prepareRequest("api/user/info", map));
    }

    /** The newest version of the box. */
    public void checkUpdate(Activity activity, ResponseListener<com.a3733.gamebox.magic.AppVersionMagic.JBeanUpdate> listener) {
        execute(activity, listener, com.a3733.gamebox.magic.AppVersionMagic.JBeanUpdate.class,
                prepareRequest("api/app/checkUpdate", buildCommonParams()));
    }

    /** What a Haima cloud game needs to start. */
    public void getHmGameInfo(String gameId, Activity activity,
                              ResponseListener<com.a3733.gamebox.bean.hmy.JBeanHmGameInfo> listener) {
        LinkedHashMap<String, String> map = buildCommonParams();
        map.put("game_id", gameId);
        execute(activity, listener, com.a3733.gamebox.bean.hmy.JBeanHmGameInfo.class, prepareRequest("api/cloud/hmGameInfo", map));
    }

    /** An admin removes a user's avatar. */
    public void adminDeleteAvatar(String userId, Activity activity, ResponseListener<JBeanBase> listener) {
        LinkedHashMap<String, String> map = buildCommonParams();
        map.put("user_id", userId);
        execute(activity, listener, JBeanBase.class, prepareRequest("api/admin/deleteAvatar", map));
    }

    /** An admin removes a comment. */
    public void adminDeleteComment(String commentId, Activity activity, ResponseListener<JBeanBase> listener) {
        LinkedHashMap<String, String> map = buildCommonParams();
        map.put("comment_id", commentId);
        execute(activity, listener, JBeanBase.class, prepareRequest("api/admin/deleteComment", map));
    }

    /** Whether the game may be downloaded: code 1 lets it. */
    public void checkGame(String gameId, Activity activity, ResponseListener<JBeanBase> listener) {
        LinkedHashMap<String, String> map = buildCommonParams();
        map.put("game_id", gameId);
        execute(activity, listener, JBeanBase.class, prepareRequest("api/game/checkGame", map));
    }

    /** Reserves the game (1) or cancels the reservation (-1). */
    public void subscribeGame(String gameId, int op, Activity activity, ResponseListener<JBeanGameSubscribe> listener) {
        LinkedHashMap<String, String> map = buildCommonParams();
        map.put("game_id", gameId);
        map.put("op", String.valueOf(op));
        execute(activity, listener, JBeanGameSubscribe.class, prepareRequest("api/game/subscribe", map));
    }

    /** The index dialog of a place in the box. */
    public void getIndexDialog(Map<String, String> params, Activity activity, ResponseListener<JBeanBase> listener) {
        LinkedHashMap<String, String> map = buildCommonParams();
        map.putAll(params);
        execute(activity, listener, JBeanBase.class, prepareRequest("api/index/dialog", map));
    }
}
