/*
 * Stand-in for the BGS cloud-phone SDK's SdkView (com.baidu.armvm, vendor renderer, cannot be had): the
 * view the cloud phone's picture would be drawn in; here a plain black view.
 */
package com.baidu.armvm.api;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class SdkView extends View {

    public SdkView(Activity activity) {
        super(activity);
        setBackgroundColor(Color.BLACK);
    }
}
