package com.db4o;

/**
 * Root of every container; what it answers beyond that is a stand-in behind the trial check.
 */
abstract class ContainerRoot {

    boolean isClient() {
        return false;
    }

    Slot findSlot(Transaction trans, int id) {
        return null;
    }
}
