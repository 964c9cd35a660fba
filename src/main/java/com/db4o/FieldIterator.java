package com.db4o;

/**
 * The set of references of one class; a stand-in behind the trial check.
 */
class FieldIterator extends IdTree {
}
