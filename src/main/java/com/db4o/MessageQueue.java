package com.db4o;

import java.util.Vector;

/**
 * Messages in the order they arrived.
 */
class MessageQueue {

    private final Vector items = new Vector();

    void add(Object item) {
        items.addElement(item);
    }

    /**
     * Takes the oldest item, or null when the queue is empty.
     */
    Object next() {
        if (items.isEmpty()) {
            return null;
        }
        Object item = items.elementAt(0);
        items.removeElementAt(0);
        return item;
    }
}
