package com.db4o.reflect;

/**
 * a reflected constructor.
 */
public interface IConstructor {
}
