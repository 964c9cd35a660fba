package com.db4o;

import com.db4o.query.Query;

/**
 * A query of a container; a stand-in behind the trial check.
 */
class QueryImpl implements Query {

    QueryImpl(Transaction trans) {
    }
}
