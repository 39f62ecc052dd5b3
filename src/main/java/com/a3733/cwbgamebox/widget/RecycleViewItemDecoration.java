package com.a3733.cwbgamebox.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between the rows of a list: space above every row but the first (and below the last too when
 * includeEdge), side space on both sides.
 */
public class RecycleViewItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int sideSpace;
    private final boolean includeEdge;

    public RecycleViewItemDecoration(int space, int sideSpace, boolean includeEdge) {
        this.space = space;
        this.sideSpace = sideSpace;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = sideSpace;
        outRect.right = sideSpace;
        outRect.top = position > 0 || includeEdge ? space : 0;
        outRect.bottom = includeEdge && position == state.getItemCount() - 1 ? space : 0;
    }
}
