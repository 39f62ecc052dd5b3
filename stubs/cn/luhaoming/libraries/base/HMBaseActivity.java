/*
 * Stand-in for the maker's base library cn.luhaoming.libraries (not served): HMBaseActivity, the base
 * screen. onCreate reads the screen's data, sets its content view, then initialises it.
 */
package cn.luhaoming.libraries.base;

import android.app.Activity;
import android.os.Bundle;

public abstract class HMBaseActivity extends BasicActivity {

    protected Activity mActivity;

    protected abstract int getLayoutRes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        initData();
        initContentView();
        init();
    }

    protected void initData() {
    }

    protected void initContentView() {
        setContentView(getLayoutRes());
    }

    protected void init() {
    }

    protected boolean isSwipeBackEnabled() {
        return true;
    }
}
