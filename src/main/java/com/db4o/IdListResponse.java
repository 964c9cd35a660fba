package com.db4o;

/**
 * A message that carries ids; a stand-in behind the trial check.
 */
class IdListResponse extends Msg {

    ObjectContainerBase container;

    Transaction transaction() {
        return null;
    }

    void writeString(String str) {
    }
}
