package com.db4o;

/**
 * A handler that compares stored slots with a constraint.
 */
interface SlotHandler {

    boolean hasIndex();

    boolean compareSlot(ObjectContainerBase a_stream, Transaction a_trans, Object obj, int a_address, int a_length,
            boolean a_reportMismatch, boolean a_exactMatch);
}
