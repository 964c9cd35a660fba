package com.db4o;

/**
 * Base of the type handlers; holds the encoded names of the time check.
 */
class TypeBase {

    static String methodName;
    static String className;
}
