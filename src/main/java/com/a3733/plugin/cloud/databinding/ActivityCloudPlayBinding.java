/*
 * Gives typed access to the views of the activity_cloud_play layout and to its two bound
 * variables, a CloudPlayActivity and a BeanGame. The static inflate and bind methods pass the
 * layout id to ViewDataBinding, which builds the concrete binding. The short overloads fill in
 * DataBindingUtil's default component and forward to the longer ones. Callers set the variables
 * through the abstract setters, which the concrete subclass implements to mark the binding dirty
 * and schedule a rebind, and read them back through the getters.
 */
package com.a3733.plugin.cloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.a3733.plugin.cloud.R;
import com.a3733.plugin.cloud.bean.BeanGame;
import com.a3733.plugin.cloud.cloud.CloudPlayActivity;

public abstract class ActivityCloudPlayBinding extends ViewDataBinding {

    /**
     * Activity whose background-loading click handler the back view uses. Change it through
     * setActivity rather than by writing the field: a direct write sets no dirty bit, so the views
     * keep the old handler until some other change triggers a rebind.
     */
    @Bindable
    public CloudPlayActivity mActivity;

    /**
     * Game whose picture, title and subtitle fill the header views. As with mActivity, change it
     * through setGame so that the bound views are refreshed.
     */
    @Bindable
    public BeanGame mGame;

    @NonNull
    public final ConstraintLayout clName;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final TextView ivBack;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final TextView tvMsg;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvProgress;

    @NonNull
    public final TextView tvSuffix;

    @NonNull
    public final TextView tvTip;

    /**
     * Receives views already found in the inflated hierarchy. _localFieldCount is the number of
     * observable fields the subclass watches, and the subclass passes 0.
     */
    public ActivityCloudPlayBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout clName, FrameLayout container, TextView ivBack, ImageView ivIcon
        , ProgressBar progress, TextView tvMsg, TextView tvName, TextView tvProgress
        , TextView tvSuffix, TextView tvTip) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clName = clName;
        this.container = container;
        this.ivBack = ivBack;
        this.ivIcon = ivIcon;
        this.progress = progress;
        this.tvMsg = tvMsg;
        this.tvName = tvName;
        this.tvProgress = tvProgress;
        this.tvSuffix = tvSuffix;
        this.tvTip = tvTip;
    }

    /**
     * Implementations store the value and request a rebind. A null activity leaves the back view's
     * listener as null on the next pass.
     */
    public abstract void setActivity(@Nullable CloudPlayActivity activity);

    public abstract void setGame(@Nullable BeanGame game);

    @Nullable
    public CloudPlayActivity getActivity() {
        return mActivity;
    }

    @Nullable
    public BeanGame getGame() {
        return mGame;
    }

    /**
     * Inflates with no parent view, using the default binding component.
     */
    @NonNull
    public static ActivityCloudPlayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With attachToRoot true, the inflated view is added to root. With false, root only supplies
     * layout parameters and may be null.
     */
    @NonNull
    public static ActivityCloudPlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Marked deprecated because it takes an explicit component; the overload without one is
     * preferred.
     */
    @NonNull
    @Deprecated
    public static ActivityCloudPlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityCloudPlayBinding>inflateInternal(inflater, R.layout.activity_cloud_play, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static ActivityCloudPlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActivityCloudPlayBinding>inflateInternal(inflater, R.layout.activity_cloud_play, null, false, component);
    }

    /**
     * The view must have been inflated from activity_cloud_play, otherwise the cast in the
     * overload below fails.
     */
    public static ActivityCloudPlayBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityCloudPlayBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityCloudPlayBinding)bind(component, view, R.layout.activity_cloud_play);
    }
}
