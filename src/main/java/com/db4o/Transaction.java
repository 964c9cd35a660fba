package com.db4o;

/**
 * A transaction of a container, layered on its parent; beyond that a stand-in behind the trial
 * check.
 */
class Transaction {

    final ObjectContainerBase container;

    Transaction(ObjectContainerBase container, Transaction parent) {
        this.container = container;
    }

    boolean isDeleted(int id) {
        return false;
    }

    void addIdBlock(int id, int block, int count) {
    }

    void markRange(int id, int address, int length) {
    }
}
