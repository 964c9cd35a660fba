package com.db4o.query;

/**
 * a constraint of a query.
 */
public interface Constraint {
}
