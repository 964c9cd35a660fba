package com.db4o;

/**
 * thrown when a database file is corrupt.
 */
class CorruptionException extends RuntimeException {
}
