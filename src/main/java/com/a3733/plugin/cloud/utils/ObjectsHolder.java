/*
 * Keeps an ordered list of distinct non-null objects, and every operation is synchronized on the
 * holder so threads see one consistent list. Iteration hands off to CollectionUtils while the lock
 * is held, so other threads wait until the walk ends.
 */
package com.a3733.plugin.cloud.utils;

import java.util.ArrayList;
import java.util.List;

public class ObjectsHolder<T> implements IObjectsHolder<T> {

    public List<T> items = new ArrayList<T>();

    public ObjectsHolder() {
    }

    @Override
    public synchronized boolean iterateForward(IterateCallback<T> cb) {
        return CollectionUtils.iterateForward(items, cb);
    }

    @Override
    public synchronized boolean iterateBackward(IterateCallback<T> cb) {
        return CollectionUtils.iterateBackward(items, cb);
    }

    @Override
    public synchronized void add(T object) {
        // Null is ignored, and an object already present by equals is not added again, so each
        // entry appears once, in insertion order.
        if (object == null) {
            return;
        }

        if (!items.contains(object)) {
            items.add(object);
        }
    }

    @Override
    public synchronized boolean remove(T object) {
        if (object == null) {
            return false;
        }

        return items.remove(object);
    }

    @Override
    public synchronized boolean contains(T object) {
        if (object == null) {
            return false;
        }

        return items.contains(object);
    }

    @Override
    public synchronized void clear() {
        items.clear();
    }

    @Override
    public synchronized int size() {
        return items.size();
    }

}
