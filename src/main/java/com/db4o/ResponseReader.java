package com.db4o;

/**
 * A message that carries a stored object; a stand-in behind the trial check.
 */
class ResponseReader extends Msg {

    int id;
    private ObjectContainerBase container;
    private Transaction transaction;

    Slot getSlot() {
        return payload;
    }

    void setStream(ObjectContainerBase container) {
        this.container = container;
    }

    void setTransaction(Transaction trans) {
        transaction = trans;
    }

    Slot createSlot(int length) {
        return new Slot(container, transaction, length);
    }
}
