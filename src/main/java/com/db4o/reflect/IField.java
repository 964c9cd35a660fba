package com.db4o.reflect;

/**
 * a reflected field.
 */
public interface IField {
}
