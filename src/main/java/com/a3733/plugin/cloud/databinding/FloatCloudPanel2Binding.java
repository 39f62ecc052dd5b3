/*
 * Holds the views of the float_cloud_panel2 layout as typed final fields, two LinearLayouts and
 * seven TextViews, so callers reach them without looking them up by id. The static inflate and
 * bind factories pass that layout id to ViewDataBinding.inflateInternal or bind. The overloads
 * without a component argument fill it with DataBindingUtil.getDefaultComponent(). A concrete
 * subclass picks each view out of its mapped bindings array and passes it through the constructor.
 */
package com.a3733.plugin.cloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class FloatCloudPanel2Binding extends ViewDataBinding {

    @NonNull
    public final android.widget.LinearLayout llConsole;
    @NonNull
    public final android.widget.LinearLayout llPanel;

    @NonNull
    public final android.widget.TextView tvClose;

    @NonNull
    public final android.widget.TextView tvDelay;

    @NonNull
    public final android.widget.TextView tvHome;

    @NonNull
    public final android.widget.TextView tvName;

    @NonNull
    public final android.widget.TextView tvPackUp;

    @NonNull
    public final android.widget.TextView tvRefresh;

    @NonNull
    public final android.widget.TextView tvScreen;

    /**
     * Views arrive in the order the fields are declared, not in layout order, and the subclass
     * takes each one from its own array slot, so the argument order here and the casts there must
     * stay matched.
     */
    public FloatCloudPanel2Binding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout llConsole
        , android.widget.LinearLayout llPanel
        , android.widget.TextView tvClose
        , android.widget.TextView tvDelay
        , android.widget.TextView tvHome
        , android.widget.TextView tvName
        , android.widget.TextView tvPackUp
        , android.widget.TextView tvRefresh
        , android.widget.TextView tvScreen
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.llConsole = llConsole;
        this.llPanel = llPanel;
        this.tvClose = tvClose;
        this.tvDelay = tvDelay;
        this.tvHome = tvHome;
        this.tvName = tvName;
        this.tvPackUp = tvPackUp;
        this.tvRefresh = tvRefresh;
        this.tvScreen = tvScreen;
    }

    /**
     * When attachToRoot is true the inflated tree is added to root, and root may be null, in which
     * case nothing is attached.
     */
    @NonNull
    public static FloatCloudPanel2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FloatCloudPanel2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FloatCloudPanel2Binding>inflateInternal(inflater, com.a3733.plugin.cloud.R.layout.float_cloud_panel2, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent and without attaching, the same as passing null and false to the
     * three-argument form.
     */
    @NonNull
    public static FloatCloudPanel2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FloatCloudPanel2Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FloatCloudPanel2Binding>inflateInternal(inflater, com.a3733.plugin.cloud.R.layout.float_cloud_panel2, null, false, component);
    }
    /**
     * Binds a view that was already inflated from float_cloud_panel2 instead of inflating a new
     * one.
     */
    public static FloatCloudPanel2Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FloatCloudPanel2Binding bind(@NonNull View view, @Nullable Object component) {
        return (FloatCloudPanel2Binding)bind(component, view, com.a3733.plugin.cloud.R.layout.float_cloud_panel2);
    }
}
