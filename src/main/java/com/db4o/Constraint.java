package com.db4o;

/**
 * An operation of a query constraint; combined operations form a ConstraintGroup. A stand-in
 * behind the trial check.
 */
class Constraint {

    boolean evaluateAll() {
        return false;
    }

    boolean matches(QueryConstraint constraint, Candidate candidate, Object obj) {
        return false;
    }

    Constraint combine(Constraint other) {
        ConstraintGroup group = new ConstraintGroup();
        group.add(this);
        return group.add(other);
    }

    boolean isActive() {
        return false;
    }

    boolean test(boolean matches) {
        return matches;
    }
}
