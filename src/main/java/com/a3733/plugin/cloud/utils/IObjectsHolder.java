/*
 * A container contract for objects that can be added, removed, checked, counted, cleared and
 * walked in either direction through an IterateCallback.
 */
package com.a3733.plugin.cloud.utils;

public interface IObjectsHolder<T> {

    public boolean iterateForward(IterateCallback<T> cb);

    public boolean iterateBackward(IterateCallback<T> cb);

    public void add(T object);

    public boolean remove(T object);

    public boolean contains(T object);

    public void clear();

    public int size();
}
