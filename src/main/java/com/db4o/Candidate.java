package com.db4o;

/**
 * A stored object that a query may return; a stand-in behind the trial check.
 */
class Candidate {

    Candidate(int id, boolean include) {
    }

    Object getObject() {
        return null;
    }

    Object getValue() {
        return null;
    }

    ObjectReference getRef() {
        return null;
    }

    boolean evaluate(QueryConstraint constraint, Constraint operation) {
        return false;
    }

    Evaluator evaluatorFor(ObjectContainerBase container, Object obj) {
        return null;
    }
}
