package com.db4o;

import java.lang.reflect.Field;

/**
 * Opens fields to reflection.
 */
final class Access {

    static void allow(Field field) {
        field.setAccessible(true);
    }
}
