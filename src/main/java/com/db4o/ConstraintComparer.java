package com.db4o;

class ConstraintComparer extends Comparison {

    final QueryConstraint node;
    final Candidate constraint;
    
    ConstraintComparer(QueryConstraint a_node, Candidate a_constraint) {
        node = a_node;
        constraint = a_constraint;
    }
    
    /**
     * A value below the current evaluator sorts by direction, an equal one gives 0, anything else
     * gives minus direction.
     */
    int compareTo(Comparison cmp) {
        if(node.evaluator.isLess(constraint.getValue())) {
            return node.direction;
        }
        if(node.evaluator.isEqual(constraint.getValue())) {
            return 0;
        }
        return -node.direction;
    }
}
