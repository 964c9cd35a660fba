package com.db4o.ext;

/**
 * thrown when an object cannot be stored.
 */
public class ObjectNotStorableException extends RuntimeException {
}
