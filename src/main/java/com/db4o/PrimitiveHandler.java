package com.db4o;

/**
 * Base of the handlers of primitive values, each its own comparison and evaluator.
 */
abstract class PrimitiveHandler extends Comparison implements Evaluator {

    public abstract Class primitiveClass();

    public Evaluator newEvaluator(Object obj) {
        return this;
    }
}
