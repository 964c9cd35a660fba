package com.db4o;

/**
 * The evaluator of a null example: only null is equal, nothing is less or greater.
 */
class NullEvaluator implements Evaluator {

    public boolean isLess(Object obj) {
        return false;
    }

    public boolean isEqual(Object obj) {
        return obj == null;
    }

    public boolean isGreater(Object obj) {
        return false;
    }

    public Evaluator newEvaluator(Object obj) {
        return this;
    }
}
