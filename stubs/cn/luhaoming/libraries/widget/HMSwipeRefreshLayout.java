/*
 * Stand-in for the maker's base library cn.luhaoming.libraries (not served): HMSwipeRefreshLayout, the
 * pull-to-refresh layout.
 */
package cn.luhaoming.libraries.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class HMSwipeRefreshLayout extends SwipeRefreshLayout {

    public HMSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
