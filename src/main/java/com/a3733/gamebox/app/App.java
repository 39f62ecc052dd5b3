package com.a3733.gamebox.app;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

/**
 * The box's Application: sets up the libraries that need the application at start.
 */
public class App extends Application {

    private static App instance;

    public static App instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
    }
}
