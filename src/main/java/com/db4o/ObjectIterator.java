/*
 * Walks a chain of ListNode values from the given start; next must not be called after hasNext
 * returns false.
 */
package com.db4o;

class ObjectIterator {

	private ListNode current;

	ObjectIterator(final ListNode initial) {
		current = initial;
	}
	
	boolean hasNext() {
		return current != null;
	}

	Object next() {
		Object ret = current.value;
		current = current.next;
		return ret;
	}
}
