package com.db4o;

import java.util.Hashtable;

/**
 * A set of ids, each with its IdNode.
 */
class IdTree {

    final Hashtable nodes = new Hashtable();

    void clear() {
        nodes.clear();
    }
}
