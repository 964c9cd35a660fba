package com.db4o;

/**
 * Compares the values of one field; a stand-in behind the trial check.
 */
class FieldComparator {

    boolean isIndexed() {
        return false;
    }

    boolean isSortable() {
        return false;
    }

    boolean allowsNull() {
        return false;
    }

    Evaluator evaluatorFor(Object obj) {
        return null;
    }

    boolean accepts(Object obj) {
        return false;
    }

    void restore(Transaction trans) {
    }
}
