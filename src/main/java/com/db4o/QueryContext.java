package com.db4o;

/**
 * Where a type handler adds the candidates of a query.
 */
interface QueryContext {

    void add(ObjectCandidates candidates);

    ObjectContainerBase getContainer();

    Transaction getTransaction();
}
