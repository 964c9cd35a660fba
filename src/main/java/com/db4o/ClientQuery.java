package com.db4o;

/**
 * A query that a client sends to its server.
 */
interface ClientQuery {

    Transaction getTransaction();
}
