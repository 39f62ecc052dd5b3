/*
 * Gives each tab a shared view setup and a shown-or-hidden signal. onCreateView inflates and binds
 * the layout, then runs initData before initView, so initView can use what initData loaded.
 * onResume, onPause and onHiddenChanged all feed setShown, which counts the tab as shown only
 * while it is both resumed and not hidden. onDestroyView marks the tab destroyed and unbinds its
 * views.
 */
package com.a3733.gamebox.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The box's base tab: inflates getLayoutId(), binds its views with ButterKnife, then calls initData
 * and initView; onShownChanged follows whether the tab is shown.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity activity;
    protected boolean destroyed;
    private Unbinder unbinder;
    private boolean shown;
    private boolean everShown;

    public abstract int getLayoutId();

    public abstract void initData();

    public abstract void initView(View view, ViewGroup container, Bundle savedInstanceState);

    /**
     * isFirstShow is true on the first time the tab is shown.
     */
    public void onShownChanged(boolean isShown, boolean isFirstShow) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        destroyed = false;
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initData();
        initView(view, container, savedInstanceState);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setShown(!isHidden());
    }

    @Override
    public void onPause() {
        super.onPause();
        setShown(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setShown(!hidden && isResumed());
    }

    @Override
    public void onDestroyView() {
        destroyed = true;
        unbinder.unbind();
        super.onDestroyView();
    }

    private void setShown(boolean isShown) {
        // Repeated states are dropped, so onShownChanged only sees real changes, alternating
        // between true and false.
        if (isShown == shown) {
            return;
        }
        shown = isShown;
        // everShown is never cleared, even when the view is rebuilt: the first resume gives (true,
        // true), a pause gives (false, false), and the next resume gives (true, false).
        boolean first = isShown && !everShown;
        everShown |= isShown;
        onShownChanged(isShown, first);
    }
}
