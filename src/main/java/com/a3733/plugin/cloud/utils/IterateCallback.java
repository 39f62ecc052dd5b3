package com.a3733.plugin.cloud.utils;

import java.util.Iterator;

/**
 * Callback to visit item of Iterator.
 */
public interface IterateCallback<T> {
    /**
     * Visit item.
     *
     * @param index    index of item
     * @param t        the instance of item
     * @param iterator the iterator which is visiting item
     * @return true to stop iterate, false to iterate next.
     */
    public boolean visit(int index, T t, Iterator<T> iterator);
}
