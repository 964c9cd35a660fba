package com.db4o;

/**
 * The set of references of one class on a client; a stand-in behind the trial check.
 */
class ClientFieldIterator extends FieldIterator {

    ClientFieldIterator(ClassMetadata clazz) {
    }
}
