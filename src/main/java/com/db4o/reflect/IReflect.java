package com.db4o.reflect;

/**
 * the reflection services a container uses.
 */
public interface IReflect {

    /**
     * tells whether methods can be called through reflection.
     */
    boolean methodCallsSupported();
}
