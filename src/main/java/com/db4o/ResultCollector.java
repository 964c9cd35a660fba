package com.db4o;

/**
 * The ids a query found.
 */
interface ResultCollector extends ObjectSet {

    void reset();

    void add(int id);
}
