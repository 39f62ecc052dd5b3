/*
 * Exposes the views of the dialog_common_lc layout as typed final fields: title, message and tips
 * texts, cancel and commit texts, and a close image. It has the same views as the close-tip dialog
 * binding minus the checkbox, and like it has no bound variables. The inflate overloads hand the
 * layout id to ViewDataBinding, with the short ones supplying DataBindingUtil's default component.
 * bind wraps a view already inflated from this layout.
 */
package com.a3733.plugin.cloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.a3733.plugin.cloud.R;

public abstract class DialogCommonLcBinding extends ViewDataBinding {

    @NonNull
    public final TextView btnCancel;

    @NonNull
    public final TextView btnCommit;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final TextView tvMsg;

    @NonNull
    public final TextView tvTips;

    @NonNull
    public final TextView tvTitle;

    /**
     * Each field is assigned once here and never changes. The parameter order must match what the
     * concrete subclass passes.
     */
    public DialogCommonLcBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView btnCancel, TextView btnCommit, ImageView ivClose, TextView tvMsg, TextView tvTips
        , TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnCancel = btnCancel;
        this.btnCommit = btnCommit;
        this.ivClose = ivClose;
        this.tvMsg = tvMsg;
        this.tvTips = tvTips;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static DialogCommonLcBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Passing a root with attachToRoot false gives the inflated view correct layout parameters
     * without adding it to root.
     */
    @NonNull
    public static DialogCommonLcBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Deprecated because of the explicit component argument; the three-argument overload is
     * preferred.
     */
    @NonNull
    @Deprecated
    public static DialogCommonLcBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<DialogCommonLcBinding>inflateInternal(inflater, R.layout.dialog_common_lc, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static DialogCommonLcBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<DialogCommonLcBinding>inflateInternal(inflater, R.layout.dialog_common_lc, null, false, component);
    }

    /**
     * Works on a view inflated elsewhere, as long as it came from dialog_common_lc.
     */
    public static DialogCommonLcBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogCommonLcBinding bind(@NonNull View view, @Nullable Object component) {
        return (DialogCommonLcBinding)bind(component, view, R.layout.dialog_common_lc);
    }
}
