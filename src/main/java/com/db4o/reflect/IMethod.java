package com.db4o.reflect;

/**
 * a reflected method.
 */
public interface IMethod {

    Object invoke(Object onObject, Object[] parameters);
}
