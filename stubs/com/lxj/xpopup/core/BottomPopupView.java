/*
 * Stand-in for XPopup's BottomPopupView (com.lxj.xpopup, not served): a sheet at the bottom of its
 * activity. show() lays it over the activity's content, inflates getImplLayoutId() into it (no higher
 * than getMaxHeight()), then calls onCreate() and onShow(); dismiss() takes it away and calls
 * onDismiss(). onBackPressed() answers back (false: not handled).
 */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BottomPopupView extends FrameLayout {

    private View content;
    private boolean created;

    public BottomPopupView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#80000000"));
        setOnClickListener(v -> dismiss());
    }

    protected abstract int getImplLayoutId();

    protected int getMaxHeight() {
        return 0;
    }

    /** Created: the content is inflated. */
    protected void onCreate() {
    }

    /** Shown. */
    protected void onShow() {
    }

    /** Dismissed. */
    protected void onDismiss() {
    }

    /** Back pressed while shown; true when the sheet handled it. */
    protected boolean onBackPressed() {
        return false;
    }

    public BottomPopupView show() {
        if (isShown()) {
            return this;
        }
        if (!created) {
            content = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            content.setClickable(true);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            addView(content, params);
            created = true;
            onCreate();
        }
        ViewGroup root = ((Activity) getContext()).findViewById(android.R.id.content);
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        onShow();
        return this;
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
            onDismiss();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int max = getMaxHeight();
        if (content != null && max > 0) {
            content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST));
            ((LayoutParams) content.getLayoutParams()).height = Math.min(content.getMeasuredHeight(), max);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
