package com.a3733.plugin.cloud.cloud;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.widget.FrameLayout;

import com.a3733.plugin.cloud.bean.BeanCloudScreenConfig;

import java.util.List;

/**
 * A cloud-phone driver, one for each cloud SDK, that CloudMagic runs for the cloud-play screen.
 */
public interface ICloudPhone {

    void init(Application context);

    void start(Activity activity, FrameLayout container, CloudPhoneListener callback);

    /**
     * True when the driver applied the config itself; otherwise the screen resizes the SDK view.
     */
    boolean applyScreenConfig(BeanCloudScreenConfig config, int width, int height);

    List<BeanCloudScreenConfig> getScreenConfigs(int autoHeight);

    boolean isConnected();

    void attachActivity(Activity activity);

    void destroyActivity(Activity activity);

    void onConfigurationChanged(Configuration newConfig);

    void pause();

    void resume();

    void sendKeyEvent(int keyCode, int action);

    void stop();

    void release();

    void sendMsg(int type, String data);
}
