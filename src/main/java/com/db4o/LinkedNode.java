package com.db4o;

/**
 * A node that links two trees.
 */
class LinkedNode {
}
