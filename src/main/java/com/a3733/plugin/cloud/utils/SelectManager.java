package com.a3733.plugin.cloud.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps which one of a list of items is selected, and tells its callback when an item turns normal or
 * selected. Selectable items' own state follows the selection it makes, whoever listens.
 */
public class SelectManager<T> {

    public enum Mode {
        /** At most one selected; selecting the selected item again clears it. */
        SINGLE,
        /** Exactly one selected once there are items; selecting the selected item again keeps it. */
        SINGLE_MUST_ONE_SELECTED
    }

    public interface SelectCallback<T> {
        void onNormal(int index, T item);

        void onSelected(int index, T item);
    }

    /**
     * An item that carries its own selected state, read by syncItem.
     */
    public interface Selectable {
        boolean isSelected();

        void setSelected(boolean selected);
    }

    private final List<T> items = new ArrayList<>();
    private Mode mode = Mode.SINGLE;
    private SelectCallback<T> callback;
    private int selected = -1;

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setCallback(SelectCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * notify: whether the callback hears of a change of selection that this causes.
     */
    public void addItem(T item, boolean notify) {
        items.add(item);
        ensureOneSelected(notify);
    }

    public void addItems(List<T> list, boolean notify) {
        if (list != null) {
            items.addAll(list);
        }
        ensureOneSelected(notify);
    }

    public void setItems(List<T> list) {
        items.clear();
        selected = -1;
        addItems(list, false);
    }

    public void removeAt(int index, boolean notify) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        T item = items.remove(index);
        if (index == selected) {
            selected = -1;
            if (notify && callback != null) {
                callback.onNormal(index, item);
            }
        } else if (index < selected) {
            selected--;
        }
        ensureOneSelected(notify);
    }

    /**
     * Takes the item's selection from its own Selectable state, without telling the callback.
     */
    public void syncItem(T item) {
        int index = items.indexOf(item);
        if (index >= 0 && index != selected && item instanceof Selectable && ((Selectable) item).isSelected()) {
            mark(selected, false);
            selected = index;
        }
    }

    public void syncItems(List<T> list) {
        if (list != null) {
            for (T item : list) {
                syncItem(item);
            }
        }
    }

    public void select(T item, boolean notify) {
        int index = items.indexOf(item);
        if (index < 0) {
            return;
        }
        if (index == selected) {
            if (mode == Mode.SINGLE) {
                mark(index, false);
                selected = -1;
                if (notify && callback != null) {
                    callback.onNormal(index, item);
                }
            } else if (notify && callback != null) {
                callback.onSelected(index, item);
            }
            return;
        }
        int old = selected;
        mark(old, false);
        selected = index;
        mark(index, true);
        if (notify && callback != null) {
            if (old >= 0) {
                callback.onNormal(old, items.get(old));
            }
            callback.onSelected(index, item);
        }
    }

    public T getSelectedItem() {
        return selected >= 0 ? items.get(selected) : null;
    }

    private void mark(int index, boolean on) {
        if (index >= 0 && items.get(index) instanceof Selectable) {
            ((Selectable) items.get(index)).setSelected(on);
        }
    }

    private void ensureOneSelected(boolean notify) {
        if (mode == Mode.SINGLE_MUST_ONE_SELECTED && selected < 0 && !items.isEmpty()) {
            selected = 0;
            mark(0, true);
            if (notify && callback != null) {
                callback.onSelected(0, items.get(0));
            }
        }
    }
}
