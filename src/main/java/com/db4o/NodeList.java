package com.db4o;

/**
 * A list of nodes for one constraint object.
 */
class NodeList {

    Node head;
    final Object object;

    NodeList(Path path, Object object) {
        this.object = object;
    }

    void add(Node node) {
        node.next = head;
        head = node;
    }

    NodeIterator iterator() {
        return new NodeIterator(this);
    }
}
