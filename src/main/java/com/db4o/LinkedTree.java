package com.db4o;

/**
 * The linked nodes of one side.
 */
class LinkedTree extends ObjectTree {
}
