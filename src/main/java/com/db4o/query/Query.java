package com.db4o.query;

/**
 * a query against the objects of a container.
 */
public interface Query {
}
