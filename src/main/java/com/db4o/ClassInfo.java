package com.db4o;

/**
 * What is known of a class to be stored; a stand-in behind the trial check.
 */
class ClassInfo {

    ClassInfo(ObjectContainerBase container, Class clazz, Object fields, Object methods, boolean simple) {
    }
}
