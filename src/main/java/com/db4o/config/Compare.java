package com.db4o.config;

/**
 * a query example that gives the value to be compared in its place.
 */
public interface Compare {

    Object compare();
}
