package com.db4o;

/**
 * The entry of an id in an IdTree, with the object stored under it.
 */
class IdNode {

    private final Object value;

    IdNode(Object value) {
        this.value = value;
    }

    Object value() {
        return value;
    }
}
