package com.db4o;

/**
 * The ids a client's query found; a stand-in behind the trial check.
 */
class QueryIterator implements ResultCollector {

    final Transaction transaction;

    QueryIterator(Transaction trans) {
        transaction = trans;
    }

    public boolean hasNext() {
        return false;
    }

    int nextId() {
        return 0;
    }

    public Object next() {
        return null;
    }

    public int size() {
        return 0;
    }

    public void reset() {
    }

    public void add(int id) {
    }
}
