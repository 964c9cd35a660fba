package com.db4o;

/**
 * A node of a NodeList; a stand-in behind the trial check.
 */
class Node {

    Node next;
    boolean marked;

    boolean link(Node other) {
        return false;
    }
}
