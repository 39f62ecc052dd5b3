/*
 * Stand-in for the maker's base library cn.luhaoming.libraries (not served): HMBaseAdapter, a
 * RecyclerView adapter over a list of items whose rows are made by onCreate and bound by their holder.
 */
package cn.luhaoming.libraries.base;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class HMBaseAdapter<T> extends RecyclerView.Adapter<HMBaseViewHolder> {

    protected Activity mActivity;
    private final List<T> items = new ArrayList<>();

    public HMBaseAdapter(Activity activity) {
        mActivity = activity;
    }

    public abstract HMBaseViewHolder onCreate(ViewGroup parent, int viewType);

    @Override
    public HMBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(HMBaseViewHolder holder, int position) {
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void addItem(T item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * refresh replaces the items; otherwise they are appended.
     */
    public void addItems(List<T> list, boolean refresh) {
        if (refresh) {
            items.clear();
        }
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setItems(List<T> list) {
        addItems(list, true);
    }

    public void removeItem(T item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void setEnableFooter(boolean enableFooter) {
        // This stand-in shows no "load more" footer row, so there is none to turn on or off.
    }
}
