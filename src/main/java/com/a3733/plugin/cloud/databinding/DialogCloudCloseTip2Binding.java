/*
 * Exposes the views of the dialog_cloud_close_tip2 layout as typed final fields: title, message
 * and tips texts, a checkbox, cancel and commit texts, and a close image. It declares no bound
 * variables, so callers set text and listeners directly on the fields. The inflate and bind
 * overloads differ only in whether a parent and a binding component are given. The short ones
 * supply DataBindingUtil's default component and forward to the long ones, which hand the layout
 * id to ViewDataBinding.
 */
package com.a3733.plugin.cloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.a3733.plugin.cloud.R;

public abstract class DialogCloudCloseTip2Binding extends ViewDataBinding {

    @NonNull
    public final TextView btnCancel;

    @NonNull
    public final TextView btnCommit;

    /**
     * The checked state lives only in this view; nothing in the binding stores or restores it.
     */
    @NonNull
    public final CheckBox cbNoTips;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final TextView tvMsg;

    @NonNull
    public final TextView tvTips;

    @NonNull
    public final TextView tvTitle;

    /**
     * Views arrive already resolved from the inflated hierarchy, in the order in which the
     * concrete subclass passes them.
     */
    public DialogCloudCloseTip2Binding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView btnCancel, TextView btnCommit, CheckBox cbNoTips, ImageView ivClose
        , TextView tvMsg, TextView tvTips, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnCancel = btnCancel;
        this.btnCommit = btnCommit;
        this.cbNoTips = cbNoTips;
        this.ivClose = ivClose;
        this.tvMsg = tvMsg;
        this.tvTips = tvTips;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static DialogCloudCloseTip2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With attachToRoot true, the inflated view is added to root. With false, root only supplies
     * layout parameters.
     */
    @NonNull
    public static DialogCloudCloseTip2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Deprecated because it takes an explicit component; prefer the overload without one.
     */
    @NonNull
    @Deprecated
    public static DialogCloudCloseTip2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<DialogCloudCloseTip2Binding>inflateInternal(inflater, R.layout.dialog_cloud_close_tip2, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static DialogCloudCloseTip2Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<DialogCloudCloseTip2Binding>inflateInternal(inflater, R.layout.dialog_cloud_close_tip2, null, false, component);
    }

    /**
     * The view must be the root of a hierarchy inflated from dialog_cloud_close_tip2.
     */
    public static DialogCloudCloseTip2Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogCloudCloseTip2Binding bind(@NonNull View view, @Nullable Object component) {
        return (DialogCloudCloseTip2Binding)bind(component, view, R.layout.dialog_cloud_close_tip2);
    }
}
