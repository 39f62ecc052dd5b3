/*
 * A settings row built in code: the title from android:text takes the left, and a value view
 * aligned to the right, reached through getTvRight, keeps its natural width.
 */
package com.a3733.gamebox.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of a settings list: its title (android:text) on the left, a value on the right.
 */
public class SettingItem extends LinearLayout {

    private final TextView tvRight;

    public SettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Only android:text is requested, so index 0 in getText refers to it.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        TextView title = new TextView(context);
        title.setText(a.getText(0));
        // A TypedArray must be recycled once it has been read.
        a.recycle();
        tvRight = new TextView(context);
        tvRight.setGravity(Gravity.END);
        // Zero width with weight 1 lets the title take all the room the value leaves.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(tvRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getTvRight() {
        return tvRight;
    }
}
