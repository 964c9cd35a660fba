package com.db4o;

/**
 * A collection of objects that can be visited, found by equality and removed.
 */
class ObjectTree extends ObjectList {

    void traverse(Visitor visitor) {
        ObjectIterator i = iterator();
        while (i.hasNext()) {
            visitor.visit(i.next());
        }
    }

    /**
     * Removes the first element equal to obj and returns it, or null if there is none.
     */
    Object remove(Object obj) {
        for (ListNode previous = null, node = first; node != null; previous = node, node = node.next) {
            if (node.value.equals(obj)) {
                if (previous == null) {
                    first = node.next;
                } else {
                    previous.next = node.next;
                }
                size--;
                return node.value;
            }
        }
        return null;
    }

    Object findEntry(ContainerEntry entry) {
        ObjectIterator i = iterator();
        while (i.hasNext()) {
            Object next = i.next();
            if (entry.equals(next)) {
                return next;
            }
        }
        return null;
    }

    void storeEntry(ContainerEntry entry) {
        add(entry);
    }
}
