package com.db4o;

/**
 * Something identified by its address.
 */
class IdentityBase {

    final int address;

    IdentityBase(int address) {
        this.address = address;
    }
}
