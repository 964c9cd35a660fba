/*
 * A node in a tree of query constraints. Each node holds its parent, transaction, operation and
 * direction, plus its own result collector, queue and private child list. Children are reached
 * only through forEachChild.
 */
package com.db4o;

/**
 * A node of a query's constraint graph with its children and results; a stand-in behind the trial
 * check.
 */
class ConstraintBase implements com.db4o.query.Constraint {

    ConstraintBase parent;
    Transaction transaction;
    Constraint operation;
    int direction;
    final CandidateCollector results = new CandidateCollector();
    final ObjectList queue = new ObjectList();
    /**
     * Because this is an ObjectList, forEachChild visits children in the reverse of the order
     * addChild added them.
     */
    private final ObjectList children = new ObjectList();

    ConstraintBase() {
    }

    ConstraintBase(Transaction trans) {
        transaction = trans;
    }

    void addChild(ConstraintBase child) {
        children.add(child);
    }

    void forEachChild(Visitor visitor) {
        ObjectIterator i = children.iterator();
        while (i.hasNext()) {
            // The cast holds because addChild is the only way into the list and it accepts only
            // ConstraintBase.
            visitor.apply((ConstraintBase) i.next());
        }
    }

    ConstraintBase childFor(FieldComparator comparator, Object obj) {
        return null;
    }

    void collectCandidates(CandidateCollector collector) {
    }

    void resetState() {
    }

    void report(ObjectReference ref, QueryConstraint constraint, boolean matches) {
    }

    void activate() {
    }

    boolean isSameObject(Object obj) {
        return false;
    }

    void prepareIdentity() {
    }

    void setLabel(String label) {
    }

    void initialize() {
    }

    void restore(Transaction trans) {
        transaction = trans;
    }
}
