package com.db4o;

/**
 * Creates the set of ids already seen while storing.
 */
class SeenSetFactory {

    IdTree create() {
        return new IdTree();
    }
}
