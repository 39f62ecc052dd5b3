/*
 * Declares the binding for the item_cloud_screen_config2 layout, with one TextView, tvName, and
 * three bindable variables, bean, pos and view, held in fields and read through getters. The
 * setters are abstract so that the concrete subclass can record which variable changed and
 * schedule a rebind. The inflate and bind factories pass the layout id on to ViewDataBinding and
 * use DataBindingUtil.getDefaultComponent() when no component is given.
 */
package com.a3733.plugin.cloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.a3733.plugin.cloud.bean.BeanCloudScreenConfig;

public abstract class ItemCloudScreenConfig2Binding extends ViewDataBinding {

    /**
     * The subclass setters write these fields and executeBindings reads them, so a change shows on
     * screen only when it comes through setBean or setPos.
     */
    @Bindable
    public BeanCloudScreenConfig mBean;
    /**
     * Boxed, so it may be null, and the subclass unboxes a null as 0.
     */
    @Bindable
    public Integer mPos;
    @Bindable
    public View mView;

    @NonNull
    public final android.widget.TextView tvName;

    public ItemCloudScreenConfig2Binding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView tvName
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvName = tvName;
    }

    public abstract void setBean(@Nullable BeanCloudScreenConfig bean);
    @Nullable
    public BeanCloudScreenConfig getBean() {
        return mBean;
    }
    /**
     * The subclass uses this position to decide whether the row's divider is shown.
     */
    public abstract void setPos(@Nullable Integer pos);
    @Nullable
    public Integer getPos() {
        return mPos;
    }
    public abstract void setView(@Nullable View view);
    @Nullable
    public View getView() {
        return mView;
    }

    @NonNull
    public static ItemCloudScreenConfig2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ItemCloudScreenConfig2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemCloudScreenConfig2Binding>inflateInternal(inflater, com.a3733.plugin.cloud.R.layout.item_cloud_screen_config2, root, attachToRoot, component);
    }
    @NonNull
    public static ItemCloudScreenConfig2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ItemCloudScreenConfig2Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ItemCloudScreenConfig2Binding>inflateInternal(inflater, com.a3733.plugin.cloud.R.layout.item_cloud_screen_config2, null, false, component);
    }
    /**
     * Rebinds an existing row view instead of inflating a new one.
     */
    public static ItemCloudScreenConfig2Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemCloudScreenConfig2Binding bind(@NonNull View view, @Nullable Object component) {
        return (ItemCloudScreenConfig2Binding)bind(component, view, com.a3733.plugin.cloud.R.layout.item_cloud_screen_config2);
    }
}
