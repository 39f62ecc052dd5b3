/*
 * Stand-in for OkGo (com.lzy.okgo, not served): its initialisation with the application. No request
 * here goes through OkGo, so there is nothing to set up.
 */
package com.lzy.okgo;

import android.app.Application;

public class OkGo {

    public static void init(Application app) {
    }
}
