package com.db4o.reflect;

/**
 * a reflected class.
 */
public interface IClass {
}
