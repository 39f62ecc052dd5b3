/*
 * Stand-in for the maker's base library cn.luhaoming.libraries (not served): HMRecyclerView, a list
 * that loads page by page; onOk ends a load, saying whether more pages follow.
 */
package cn.luhaoming.libraries.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class HMRecyclerView extends RecyclerView {

    private boolean hasMore = true;

    public HMRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onOk(boolean hasMore, String msg) {
        this.hasMore = hasMore;
    }
}
