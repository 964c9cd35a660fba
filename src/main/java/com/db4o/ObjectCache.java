package com.db4o;

/**
 * The object cache of a container; a stand-in behind the trial check.
 */
final class ObjectCache {

    static Object open() {
        return null;
    }

    static void flush(ObjectContainerBase container, Object handle) {
    }
}
