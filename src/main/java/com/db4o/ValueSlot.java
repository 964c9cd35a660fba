/*
 * Pairs an address, passed on to IdentityBase, with an arbitrary value.
 */
package com.db4o;

class ValueSlot extends IdentityBase {
  
    final Object value;

    ValueSlot(int address, Object a_value) {
        super(address);
        value = a_value;
    }
}
