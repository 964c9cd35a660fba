package com.db4o;

/**
 * A handler told when a matched slot has more links than it holds.
 */
interface SlotListener {

    void onOverflow(ObjectContainerBase a_stream, Transaction a_trans, Object obj, int linkCount);
}
