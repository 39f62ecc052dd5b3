/*
 * Binds the float_cloud_icon2 layout, whose only named view is the ImageView icon; the layout has
 * no bound variables. The static inflate overloads hand the layout id to ViewDataBinding, with the
 * short ones adding DataBindingUtil's default component. bind wraps a view already inflated from
 * this layout, and the returned binding holds that view in the icon field.
 */
package com.a3733.plugin.cloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.a3733.plugin.cloud.R;

public abstract class FloatCloudIcon2Binding extends ViewDataBinding {

    @NonNull
    public final ImageView icon;

    /**
     * _localFieldCount tells the base class how many observable fields to track. icon is stored
     * once and never replaced.
     */
    public FloatCloudIcon2Binding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView icon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
    }

    @NonNull
    public static FloatCloudIcon2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With attachToRoot true, the icon layout is added to root. With false, root only provides
     * layout parameters.
     */
    @NonNull
    public static FloatCloudIcon2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FloatCloudIcon2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FloatCloudIcon2Binding>inflateInternal(inflater, R.layout.float_cloud_icon2, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static FloatCloudIcon2Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FloatCloudIcon2Binding>inflateInternal(inflater, R.layout.float_cloud_icon2, null, false, component);
    }

    public static FloatCloudIcon2Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Casts the base class's result, so the view must come from float_cloud_icon2.
     */
    @Deprecated
    public static FloatCloudIcon2Binding bind(@NonNull View view, @Nullable Object component) {
        return (FloatCloudIcon2Binding)bind(component, view, R.layout.float_cloud_icon2);
    }
}
