package com.db4o;

/**
 * Creates IdTrees and looks ids up in them.
 */
class IdTreeFactory {

    IdTree create() {
        return new IdTree();
    }

    static IdNode find(IdTree tree, int id) {
        return (IdNode) tree.nodes.get(new Integer(id));
    }

    static void add(IdTree tree, int id) {
        tree.nodes.put(new Integer(id), new IdNode(null));
    }
}
