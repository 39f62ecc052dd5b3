/*
 * Walks a List by index in either direction, handing each element to an IterateCallback until the
 * callback asks to stop.
 */
package com.a3733.plugin.cloud.utils;

import java.util.Collection;
import java.util.List;

public class CollectionUtils {


    /**
     * Returns true only when the callback stopped early. A null or empty list, a null callback and
     * a full pass all return false. The iterator argument is always null here.
     */
    public static <T> boolean iterateForward(List<T> list, IterateCallback<T> cb) {

        if (isEmpty(list) || cb == null) {
            return false;
        }

        int count = list.size();

        T t = null;
        for (int i = 0; i < count; i++) {

            t = list.get(i);

            if (cb.visit(i, t, null)) {
                return true;
            }
        }

        return false;
    }

    public static <T> boolean iterateBackward(List<T> list, IterateCallback<T> cb) {

        if (isEmpty(list) || cb == null) {
            return false;
        }

        T t = null;
        // Starts at size − 1, so a list of 3 visits indices 2, 1 and 0.
        for (int i = list.size() - 1; i >= 0; --i) {

            t = list.get(i);

            if (cb.visit(i, t, null)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isEmpty(Collection<?> collection) {
        if (collection == null || collection.isEmpty()) {
            return true;
        }else {
            return false;
        }
    }
}
