package com.db4o;

/**
 * thrown when a container is opened after the trial period is over.
 */
public class ExpiredException extends RuntimeException {

    public ExpiredException(String message) {
        super(message);
    }
}
