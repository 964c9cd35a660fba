package com.db4o;

/**
 * the result of a query.
 */
public interface ObjectSet {

    Object next();

    int size();

    boolean hasNext();
}
