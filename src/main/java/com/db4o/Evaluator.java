package com.db4o;

/**
 * Compares values with the example it was made for.
 */
interface Evaluator {

    boolean isLess(Object obj);

    boolean isEqual(Object obj);

    boolean isGreater(Object obj);

    Evaluator newEvaluator(Object obj);
}
