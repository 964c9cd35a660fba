package com.db4o.ext;

/**
 * thrown when a database file is opened that is already locked by another session.
 */
public class DatabaseFileLockedException extends RuntimeException {
}
