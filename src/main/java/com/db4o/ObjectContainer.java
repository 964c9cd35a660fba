package com.db4o;

/**
 * a database session: a file, a client connection or an in-memory file.
 */
public interface ObjectContainer {
}
