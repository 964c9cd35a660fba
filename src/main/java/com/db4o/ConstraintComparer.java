/*
 * Orders a candidate against its constraint's evaluator. A value the evaluator finds less yields
 * the constraint's direction, an equal one gives 0, and anything else gives the negated direction;
 * the cmp argument is not consulted.
 */
package com.db4o;

class ConstraintComparer extends Comparison {

    final QueryConstraint constraint;
    final Candidate candidate;
    
    ConstraintComparer(QueryConstraint a_constraint, Candidate a_candidate) {
        constraint = a_constraint;
        candidate = a_candidate;
    }
    
    int compareTo(Comparison cmp) {
        if(constraint.evaluator.isLess(candidate.getValue())) {
            return constraint.direction;
        }
        if(constraint.evaluator.isEqual(candidate.getValue())) {
            return 0;
        }
        return -constraint.direction;
    }
}
