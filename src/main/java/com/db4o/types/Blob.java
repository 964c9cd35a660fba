package com.db4o.types;

/**
 * a stored object whose data is kept in a file of its own.
 */
public interface Blob {
}
