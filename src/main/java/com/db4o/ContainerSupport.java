package com.db4o;

/**
 * Support of a container's start; a stand-in behind the trial check.
 */
final class ContainerSupport {

    static void init(ObjectContainerBase container) {
    }

    /**
     * This trial version decodes no licence key.
     */
    static long decodeKey(String key) {
        return 0;
    }
}
