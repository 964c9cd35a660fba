package com.db4o;

/**
 * A list that iterates last in, first out.
 */
class ObjectList {

    ListNode first;
    int size;

    void add(Object obj) {
        first = new ListNode(obj, first);
        size++;
    }

    int size() {
        return size;
    }

    void clear() {
        first = null;
        size = 0;
    }

    ObjectIterator iterator() {
        return new ObjectIterator(first);
    }

    /**
     * Fills the array in iteration order.
     */
    void toArray(Object[] array) {
        ObjectIterator i = iterator();
        for (int j = 0; i.hasNext(); j++) {
            array[j] = i.next();
        }
    }
}
