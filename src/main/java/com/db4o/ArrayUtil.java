package com.db4o;

import java.lang.reflect.Array;

/**
 * Helpers for arrays of any component type.
 */
final class ArrayUtil {

    static Object[] toObjectArray(Object array) {
        Object[] objects = new Object[Array.getLength(array)];
        for (int i = 0; i < objects.length; i++) {
            objects[i] = Array.get(array, i);
        }
        return objects;
    }
}
