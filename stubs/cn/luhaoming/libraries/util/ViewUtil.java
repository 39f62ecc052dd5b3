/*
 * Stand-in for the maker's base library cn.luhaoming.libraries (not served): ViewUtil tells a repeated
 * action within 500 ms of the last one (it keeps its own time, apart from FastClickUtils') and sets a
 * view's left margin.
 */
package cn.luhaoming.libraries.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {

    private static final FastClickUtils.Guard ACTIONS = new FastClickUtils.Guard();

    public static boolean isFastClick() {
        return ACTIONS.isFast();
    }

    public static void setMarginLeft(View view, int px) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin = px;
            view.requestLayout();
        }
    }
}
