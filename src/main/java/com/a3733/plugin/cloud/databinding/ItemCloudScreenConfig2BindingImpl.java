/*
 * Keeps a list row's views in step with its variables. setBean and setPos store a value, set its
 * bit in mDirtyFlags and request a rebind, and executeBindings later copies and clears the flags
 * and updates only the views whose inputs changed. pos decides whether the divider shows, and the
 * bean's name fills tvName. setView stores its value but sets no flag, and no view reads it.
 */
package com.a3733.plugin.cloud.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.a3733.plugin.cloud.BR;
import com.a3733.plugin.cloud.bean.BeanCloudScreenConfig;

public class ItemCloudScreenConfig2BindingImpl extends ItemCloudScreenConfig2Binding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No view is looked up by id; the three slots are the root, the divider and tvName.
        sViewsWithIds = null;
    }
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.view.View divider;

    public ItemCloudScreenConfig2BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public ItemCloudScreenConfig2BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.divider = (android.view.View) bindings[1];
        this.divider.setTag(null);
        this.tvName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the invalidate-all bit, and it falls inside both masks in executeBindings
                // (0x9 and 0xc), so both the divider and the name are refreshed.
                mDirtyFlags = 0x8L;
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
        boolean variableSet = true;
        // An id matching none of these returns false, which tells the caller the variable does not
        // belong to this layout.
        if (BR.pos == variableId) {
            setPos((Integer) variable);
        }
        else if (BR.view == variableId) {
            setView((View) variable);
        }
        else if (BR.bean == variableId) {
            setBean((BeanCloudScreenConfig) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBean(@Nullable BeanCloudScreenConfig Bean) {
        this.mBean = Bean;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Listeners hear of the bean change now, while requestRebind only schedules
        // executeBindings to run later.
        notifyPropertyChanged(BR.bean);
        super.requestRebind();
    }
    @Override
    public void setPos(@Nullable Integer Pos) {
        this.mPos = Pos;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.pos);
        super.requestRebind();
    }
    @Override
    public void setView(@Nullable View View) {
        // Sets no dirty bit and requests no rebind, because no view reads mView.
        this.mView = View;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed under the lock, so a setter that runs during this pass
        // sets fresh bits for the next pass rather than losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer pos = mPos;
        boolean posIsZero = false;
        java.lang.String beanName = null;
        com.a3733.plugin.cloud.bean.BeanCloudScreenConfig bean = mBean;

        int visibility = 0;

        // Mask 0x9 is pos plus invalidate-all, and a null pos unboxes to 0. For example, pos 0
        // gives visibility 8 (View.GONE), while pos 3 gives 0 (View.VISIBLE).
        if ((dirtyFlags & 0x9L) != 0) {
                    // read pos == 0
                    posIsZero = (safeUnbox(pos)) == (0);
                if((dirtyFlags & 0x9L) != 0) {
                    if(posIsZero) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                    // read (pos == 0) ? View.GONE : View.VISIBLE
                    visibility = ((posIsZero) ? (8) : (0));
            }
        // Mask 0xc is bean plus invalidate-all, and a null bean leaves beanName null, so tvName
        // gets null text.
        if ((dirtyFlags & 0xcL) != 0) {
                    // read bean.name
                    if (bean != null) {
                        // read bean.getName()
                        beanName = bean.getName();
                    }
            }
        // Each view is touched only when its mask matched, so a setPos call alone leaves tvName as
        // it was.
        if ((dirtyFlags & 0x9L) != 0) {
            this.divider.setVisibility(visibility);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, beanName);
        }
    }

    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): pos
        flag 1 (0x2L): view
        flag 2 (0x4L): bean
        flag 3 (0x8L): invalidate all
        flag 4 (0x10L): pos != 0
        flag 5 (0x20L): pos == 0
    flag mapping end*/
}
