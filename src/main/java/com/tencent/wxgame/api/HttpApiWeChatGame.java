/*
 * Sends mini game info and report requests to one base URL, on top of BaseHttpOkHttp. Each request
 * starts from createBaseParams, which fills the header with the business app id, the device maker
 * and model and three device identifiers. The caller then fills the body and posts it through
 * requestHelper.buildPost and enqueue. Replies pass through parseResponse, which builds a
 * MapObject, then through onResult, which hands the data to the listener's ok or, on failure, to
 * ng.
 */
package com.tencent.wxgame.api;

import android.app.Activity;
import android.os.Build;

import com.a3733.gamebox.api.BaseHttp;
import com.a3733.gamebox.api.BaseHttpOkHttp;
import com.a3733.gamebox.api.ResponseListener;
import com.a3733.gamebox.magic.ConfigsMagic;
import com.a3733.gamebox.magic.DeviceEncodeMagic;
import com.tencent.wxgame.bean.WeChatGameInfoBean;
import com.tencent.wxgame.bean.WeChatGameRequestParams;

import java.util.List;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpApiWeChatGame extends BaseHttpOkHttp {

    public static final String WECHAT_GAME_BASE_API = "https://wxgame.example/";
    public static final String API_GAME_INFO = WECHAT_GAME_BASE_API + "dlwxgame/api/getgameinfolist"; // 游戏信息
    public static final String API_REPORT_CLICK = WECHAT_GAME_BASE_API + "dlwxgame/api/reportclick"; // 点击
    public static final String API_REPORT_EXPOSURE = WECHAT_GAME_BASE_API + "dlwxgame/api/reportexposure"; // 展现


    /**
     * Built when the class loads; getInstance returns this same object.
     */
    public static final HttpApiWeChatGame instance = new HttpApiWeChatGame();

    public static HttpApiWeChatGame getInstance() {
        return instance;
    }

    public HttpApiWeChatGame() {
        customApi = true;
    }

    /**
     * Builds a fresh params object on every call, so requests share no header or body state. The
     * identifiers come from DeviceEncodeMagic and the app id from ConfigsMagic.
     */
    public final WeChatGameRequestParams createBaseParams() {
        WeChatGameRequestParams weChatGameRequestParams = new WeChatGameRequestParams();
        weChatGameRequestParams.getHead().setBusiAppid(ConfigsMagic.getInstance().getBusiAppid());
        weChatGameRequestParams.getHead().setManufacturer(Build.MANUFACTURER);
        weChatGameRequestParams.getHead().setMode(Build.MODEL);
        weChatGameRequestParams.getHead().setOaid(DeviceEncodeMagic.getInstance().getOaid());
        weChatGameRequestParams.getHead().setImei(DeviceEncodeMagic.getInstance().getImei());
        weChatGameRequestParams.getHead().setAndroidId(DeviceEncodeMagic.getInstance().getAndroidId());
        return weChatGameRequestParams;
    }

    /**
     * 根据appid批量获取游戏信息
     */
    public void getWeChatGameInfo(Activity activity, List<String> list, ResponseListener<WeChatGameInfoBean> listener) {
        // Only the appID list is set in the body. The reply is parsed into WeChatGameInfoBean.
        WeChatGameRequestParams weChatGameRequestBody = createBaseParams();
        weChatGameRequestBody.getBody().setAppIDList(list);
        enqueue(activity, listener, WeChatGameInfoBean.class, requestHelper.buildPost(API_GAME_INFO, weChatGameRequestBody), false);
    }

    /**
     * api picks the endpoint, such as API_REPORT_CLICK or API_REPORT_EXPOSURE, so one method
     * serves both reports. The given list replaces the body's app list.
     */
    public void report(Activity activity, String api, List<WeChatGameRequestParams.App> list, ResponseListener<WeChatGameInfoBean> listener) {
        WeChatGameRequestParams weChatGameRequestBody = createBaseParams();
        weChatGameRequestBody.getBody().setAppList(list);
        enqueue(activity, listener, WeChatGameInfoBean.class, requestHelper.buildPost(api, weChatGameRequestBody), false);
    }

    /**
     * Builds one App from the arguments and adds it to the app list that the fresh params already
     * hold.
     */
    public void report(Activity activity, String api, String appID, long operateTime, String recommendID, ResponseListener<WeChatGameInfoBean> listener) {
        WeChatGameRequestParams weChatGameRequestParams = createBaseParams();

        WeChatGameRequestParams.App app = new WeChatGameRequestParams.App();
        app.setAppID(appID);
        app.setOperateTime(operateTime);
        app.setRecommendID(recommendID);

        weChatGameRequestParams.getBody().getAppList().add(app);

        enqueue(activity, listener, WeChatGameInfoBean.class, requestHelper.buildPost(api, weChatGameRequestParams), false);
    }

    @Override
    public Retrofit createRetrofit(OkHttpClient client, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }

    @Override
    public <T> void onResult(BaseHttp.MapObject<T> map, Activity activity, ResponseListener<T> listener) {
        // Success needs both parsed data and code 0. A parsed reply with a nonzero code still goes
        // to onFailure.
        if (map.getData() != null && map.getCode() == 0) {
            listener.ok(map.getData());
        } else {
            onFailure(map.getCode(), map.getMsg(), activity, listener);
        }
    }

    @Override
    public void onFailure(int code, String msg, Activity activity, ResponseListener listener) {
        if (listener != null) {
            listener.ng(code, msg);
        }
    }

    @Override
    public <T> BaseHttp.MapObject<T> parseResponse(Activity activity, String json, Class<T> clazz) {
        BaseHttp.MapObject<T> vo = new BaseHttp.MapObject<>();
        try {
            JSONObject object = new JSONObject(json);
            if (object.has("errcode")) {
                vo.setCode(object.getInt("errcode"));
            } else if (object.has("ret")) {
                vo.setCode(object.getInt("ret"));
            }
            if (object.has("msg")) {
                vo.setMsg(object.getString("msg"));
            }
            // The whole reply, not a nested field, is deserialized into clazz.
            vo.setData(gson.fromJson(json, clazz));
        } catch (JSONException e) {
            // Malformed JSON becomes code -10003, with a message built from the exception.
            vo.setCode(-10003);
            vo.setMsg(errorMessage(activity, e));
        }
        return vo;
    }
}
