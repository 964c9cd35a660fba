package com.db4o;

/**
 * The open sessions of strict mode; a stand-in behind the trial check.
 */
final class Sessions {

    static void register(ObjectContainerBase container) {
    }

    static void unregister(ObjectContainerBase container) {
    }

    static boolean autoCommitBlocked() {
        return false;
    }

    static boolean cacheSupported() {
        return false;
    }
}
