/*
 * Stand-in for the maker's base library cn.luhaoming.libraries (not served): HMBaseViewHolder, a row
 * that binds itself by position.
 */
package cn.luhaoming.libraries.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HMBaseViewHolder extends RecyclerView.ViewHolder {

    public HMBaseViewHolder(View itemView) {
        super(itemView);
    }

    public void onBind(int position) {
    }
}
