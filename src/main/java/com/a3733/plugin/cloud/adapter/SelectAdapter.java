/*
 * Keeps a list adapter and a SelectManager in step: each add, replace and remove on the adapter is
 * repeated on the manager, and the manager reports selection changes back through the
 * SelectCallback methods here. The constructor registers the adapter as the callback in
 * single-select mode. The selection flag is written onto items that implement Selectable, and the
 * matching row is redrawn.
 */
package com.a3733.plugin.cloud.adapter;

import android.app.Activity;

import cn.luhaoming.libraries.base.HMBaseAdapter;

import com.a3733.plugin.cloud.utils.SelectManager;

import java.util.List;

public abstract class SelectAdapter<T> extends HMBaseAdapter<T> implements SelectManager.SelectCallback<T> {

    public SelectManager<T> selectManager;

    public SelectAdapter(Activity context) {
        super(context);
        selectManager = new SelectManager<>();
        initSelection(); // 把当前 Adapter 注册给 selectManager
    }

    @Override
    public void addItem(T item) {
        super.addItem(item);
        getSelectManager().addItem(item, true);
        getSelectManager().syncItem(item);
    }

    @Override
    public void addItems(List<T> list, boolean refresh) {
        super.addItems(list, refresh);

        // On refresh the manager's list is replaced as a whole; otherwise the new items are added
        // after the ones it already holds.
        if (refresh) {
            getSelectManager().setItems(list);
        } else {
            getSelectManager().addItems(list, true);
        }

        getSelectManager().syncItems(list);
    }

    public SelectManager<T> getSelectManager() {
        return selectManager;
    }

    // ================== 通用公开方法 ==================

    public int indexOf(T item) {
        if (item != null) {
            return getItems().indexOf(item);
        }
        return -1;
    }

    // 初始化选择管理器
    public final void initSelection() {
        configureSelectManager();
    }

    public final void configureSelectManager() {
        // 默认单选
        getSelectManager().setMode(SelectManager.Mode.SINGLE);

        getSelectManager().setCallback(this);
    }


    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    @Override
    public void onNormal(int position, T data) {
        // Items that are not Selectable keep no flag but their row is still redrawn here, while
        // onSelected below redraws only Selectable items.
        if (data instanceof SelectManager.Selectable) {
            ((SelectManager.Selectable) data).setSelected(false);
        }
        refreshItem(position);
    }

    @Override
    public void onSelected(int position, T data) {
        if (data instanceof SelectManager.Selectable) {
            ((SelectManager.Selectable) data).setSelected(true);
            refreshItem(position);
        }
    }

    @Override
    public void removeItem(T item) {
        // The index is read before the base removal, because afterwards indexOf would return -1
        // and the manager would keep a stale entry; an item not in the list leaves the manager
        // untouched.
        int index = indexOf(item);
        super.removeItem(item);
        if (index != -1) {
            getSelectManager().removeAt(index, false);
        }
    }

    @Override
    public void setItems(List<T> list) {
        super.setItems(list);

        getSelectManager().setItems(list);
        getSelectManager().syncItems(list);

    }

}
