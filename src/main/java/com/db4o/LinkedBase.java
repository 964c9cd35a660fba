package com.db4o;

/**
 * A linked node with an id.
 */
class LinkedBase extends LinkedNode {

    int id;
}
