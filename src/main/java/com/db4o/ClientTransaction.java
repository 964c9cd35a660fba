package com.db4o;

/**
 * The transaction of a client connection.
 */
class ClientTransaction extends Transaction {

    ClientTransaction(YapClient client, Transaction parent) {
        super(client, parent);
    }
}
