package com.db4o;

/**
 * One element of a singly linked list.
 */
class ListNode {

    final Object value;
    ListNode next;

    ListNode(Object value, ListNode next) {
        this.value = value;
        this.next = next;
    }
}
