package com.db4o;

/**
 * Visits objects or constraints; each caller overrides the method it needs.
 */
class Visitor {

    public void visit(Object obj) {
    }

    public void apply(ConstraintBase constraint) {
    }
}
