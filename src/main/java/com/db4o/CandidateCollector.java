package com.db4o;

/**
 * Collects the candidates of a query; a stand-in behind the trial check.
 */
class CandidateCollector {

    void addComparator(FieldComparator comparator) {
    }

    void addNode(Object node) {
    }

    void addResult(Candidate candidate) {
    }

    void sort(ConstraintComparer comparer) {
    }
}
