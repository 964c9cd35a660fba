/*
 * Adapts a java.lang.reflect.Constructor to the IConstructor interface by keeping the constructor
 * it is given.
 */
package com.db4o;

import com.db4o.reflect.IConstructor;

import java.lang.reflect.Constructor;

/**
 * A reflected constructor.
 */
class ReflectConstructor implements IConstructor {

    private final Constructor constructor;

    ReflectConstructor(Constructor constructor) {
        this.constructor = constructor;
    }
}
