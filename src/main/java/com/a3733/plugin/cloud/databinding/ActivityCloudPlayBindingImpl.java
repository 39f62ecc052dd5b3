/*
 * Implements the activity_cloud_play binding. It maps the layout's views into typed fields, tracks
 * which inputs changed in a bit mask, and on executeBindings pushes the game's picture, name and
 * subtitle, and the activity's back-click handler, into the views. Setters store a variable, set
 * its bit under the object lock and ask the base class to schedule a rebind. executeBindings takes
 * and clears the mask, then refreshes only the views whose inputs have their bits set. The back
 * click goes through a reused OnClickListenerImpl, which calls the activity and then the
 * click-tracking helper.
 */
package com.a3733.plugin.cloud.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.a3733.plugin.cloud.BR;
import com.a3733.plugin.cloud.R;
import com.a3733.plugin.cloud.bean.BeanGame;
import com.a3733.plugin.cloud.binding.AnyViewBinding;
import com.a3733.plugin.cloud.binding.ImageViewBinding;
import com.a3733.plugin.cloud.cloud.CloudPlayActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ActivityCloudPlayBindingImpl extends ActivityCloudPlayBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 5 to 10 hold views that have an id but no binding expression. Slot 0 (the root)
        // and slots 1 to 4 are found through the binding tags on the bound views, so the eleven
        // slots of the bindings array are covered.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.clName, 5);
        sViewsWithIds.put(R.id.tvMsg, 6);
        sViewsWithIds.put(R.id.tvTip, 7);
        sViewsWithIds.put(R.id.progress, 8);
        sViewsWithIds.put(R.id.tvProgress, 9);
        sViewsWithIds.put(R.id.container, 10);
    }
    @NonNull
    public final ConstraintLayout mboundView0;
    /**
     * Created lazily on the first rebind that has an activity, then reused, so a new activity
     * retargets the same listener instead of allocating another.
     */
    public OnClickListenerImpl mCallback1;

    public ActivityCloudPlayBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and returns an 11-slot view array, indexed as set up in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    public ActivityCloudPlayBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[5]
            , (FrameLayout) bindings[10]
            , (TextView) bindings[1]
            , (ImageView) bindings[2]
            , (ProgressBar) bindings[8]
            , (TextView) bindings[6]
            , (TextView) bindings[3]
            , (TextView) bindings[9]
            , (TextView) bindings[4]
            , (TextView) bindings[7]
            );
        // Clears the binding tags that were used to find these views, so they do not stay on the
        // view objects.
        this.ivBack.setTag(null);
        this.ivIcon.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvName.setTag(null);
        this.tvSuffix.setTag(null);
        setRootTag(root);
        // Leaves only the invalidate-all bit set, so the first executeBindings fills every bound
        // view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 matches both the activity test (mask 0x5) and the game test (mask 0x6) in
                // executeBindings, so both branches run.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Any nonzero bit means a pass is owed, including a bit that a setter has just set.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a BR id to the matching setter. It returns false for any other id, so the caller can
     * tell that the variable was not accepted.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.activity == variableId) {
            setActivity((CloudPlayActivity) variable);
        }
        else if (BR.game == variableId) {
            setGame((BeanGame) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(@Nullable CloudPlayActivity activity) {
        this.mActivity = activity;
        synchronized(this) {
            // Bit 0x1 selects only the back-click branch, so changing the activity does not reload
            // the icon or the texts.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.activity);
        super.requestRebind();
    }
    @Override
    public void setGame(@Nullable BeanGame game) {
        this.mGame = game;
        synchronized(this) {
            // Bit 0x2 selects only the game branch. For a mask of 0x2, 0x2 & 0x5 is 0 and 0x2 &
            // 0x6 is 2, so only the icon, name and subtitle views are rewritten.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.game);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass was given a local field count of 0, so no watched field exists whose
        // change could need a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a setter that runs during this pass sets fresh
        // bits and gets its own later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String gameTitlepic = null;
        String gameSubtitle = null;
        String gameMainTitle = null;
        String gameTitle = null;
        String nameText = null;
        boolean subtitleEmpty = false;
        int suffixVisibility = 0;
        View.OnClickListener backClickListener = null;
        CloudPlayActivity activity = mActivity;
        BeanGame game = mGame;

        if ((dirtyFlags & 0x5L) != 0) {



                if (activity != null) {
                    // read activity::clickBackgroundLoading
                    backClickListener = (((mCallback1 == null) ? (mCallback1 = new OnClickListenerImpl()) : mCallback1).setValue(activity));
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {



                if (game != null) {
                    // read game::subtitle
                    gameSubtitle = game.getSubtitle();
                    // read game::titlepic
                    gameTitlepic = game.getTitlepic();
                }


                // read TextUtils.isEmpty(game.subtitle)
                subtitleEmpty = TextUtils.isEmpty(gameSubtitle);
            // Bits 0x8 and 0x10 are set only in the local copy, to choose which title getter runs
            // below. A subtitle "HD" sets 0x8, so getMainTitle is read and getTitle is skipped. A
            // null game gives a null subtitle, which counts as empty, so the branch with 0x10 is
            // taken.
            if((dirtyFlags & 0x6L) != 0) {
                if(subtitleEmpty) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            }


                // read TextUtils.isEmpty(game.subtitle)? View.GONE : View.VISIBLE
                suffixVisibility = ((subtitleEmpty) ? (8) : (0));
        }
        if ((dirtyFlags & 0x8L) != 0) {
                if (game != null) {
                    // read game::mainTitle
                    gameMainTitle = game.getMainTitle();
                }
        }
        if ((dirtyFlags & 0x10L) != 0) {
                if (game != null) {
                    // read game::title
                    gameTitle = game.getTitle();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
                // without a subtitle the full title is shown, else the main title
                nameText = ((subtitleEmpty) ? (gameTitle) : (gameMainTitle));
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // backClickListener is still null when mActivity is null, and that null is passed on.
            AnyViewBinding.setClickNoFast(this.ivBack, backClickListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Passes the picture address and 26f to the project's ImageViewBinding adapter. With a
            // null game, null reaches the icon, tvName and tvSuffix, and tvSuffix is hidden.
            ImageViewBinding.setGlideRoundSrc(this.ivIcon, gameTitlepic, 26f);
            TextViewBindingAdapter.setText(this.tvName, nameText);
            TextViewBindingAdapter.setText(this.tvSuffix, gameSubtitle);
            this.tvSuffix.setVisibility(suffixVisibility);
        }
    }
    /**
     * Click listener whose target activity can be replaced through setValue. One instance is kept
     * in mCallback1.
     */
    public static class OnClickListenerImpl implements View.OnClickListener{
        public CloudPlayActivity value;
        public OnClickListenerImpl setValue(CloudPlayActivity value) {
            this.value = value;
            // Returning null for a null activity gives the caller no listener to install. An
            // installed listener would call a method on a null value when clicked.
            return value == null ? null : this;
        }
        @Override
        @SensorsDataInstrumented
        public void onClick(View arg0) {
            // The activity's handler runs first, and then the click is reported to the auto-track
            // helper.
            this.value.clickBackgroundLoading(arg0);
            SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
        }
    }
    // dirty flags: 0x1 activity, 0x2 game, 0x4 invalidate all,
    // 0x8/0x20 subtitle not empty, 0x10/0x40 subtitle empty
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
