package com.a3733.gamebox.ui;

import android.app.Activity;
import android.os.Bundle;

import butterknife.ButterKnife;

import cn.luhaoming.libraries.base.BasicActivity;

/**
 * The box's base screen: reads its data, sets its layout and binds its views with ButterKnife.
 */
public abstract class BaseActivity extends BasicActivity {

    protected final String TAG = getClass().getSimpleName();
    protected Activity context;

    protected abstract int getLayoutId();

    protected void initData() {
    }

    /** Whether the screen has the box's toolbar; these screens draw none of their own. */
    protected boolean isToolbarEnabled() {
        return true;
    }

    /** Whether the status bar shows; without it the screen takes the whole display. */
    protected boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initData();
        if (!isStatusBarEnabled()) {
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(getLayoutId());
        ButterKnife.bind(this);
    }
}
