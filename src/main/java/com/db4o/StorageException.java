package com.db4o;

/**
 * thrown when the storage of a database file fails.
 */
class StorageException extends RuntimeException {
}
