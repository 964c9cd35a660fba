package com.db4o.ext;

/**
 * a class as it is stored in a database file.
 */
public interface StoredClass {

    String getName();
}
