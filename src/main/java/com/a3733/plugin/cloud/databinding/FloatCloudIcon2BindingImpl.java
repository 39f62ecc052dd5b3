/*
 * Connects an inflated layout to its binding. mapBindings walks the view tree from root into a
 * two-slot array, with the root layout in slot 0 and the view with id icon in slot 1, and the
 * constructors pass those views up to the parent class. The layout declares no variables, so
 * setVariable stores nothing, and a rebind does no more than clear the dirty flag.
 */
package com.a3733.plugin.cloud.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.a3733.plugin.cloud.R;

public class FloatCloudIcon2BindingImpl extends FloatCloudIcon2Binding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The number is this view's slot in the bindings array, and the second constructor casts
        // bindings[1] to ImageView, so this index and that cast must agree.
        sViewsWithIds.put(R.id.icon, 1);
    }
    @NonNull
    public final android.widget.RelativeLayout layoutRoot;

    public FloatCloudIcon2BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public FloatCloudIcon2BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            );
        this.layoutRoot = (android.widget.RelativeLayout) bindings[0];
        // The root layout's tag is cleared before setRootTag attaches this binding to root.
        this.layoutRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this binding uses, and any non-zero value keeps
                // hasPendingBindings true until executeBindings sets it back to 0.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
