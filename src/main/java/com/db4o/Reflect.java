package com.db4o;

import com.db4o.reflect.IReflect;

/**
 * The program's reflector, over java.lang.reflect.
 */
class Reflect implements IReflect {

    public boolean methodCallsSupported() {
        return true;
    }

    /**
     * Calls a public static method by its name and the name of its class.
     */
    static Object invoke(String methodName, String className, Class[] paramClasses, Object[] params)
            throws ClassNotFoundException {
        return new ReflectClass(Db4o.classForName(className)).getMethod(methodName, paramClasses)
                .invoke(null, params);
    }
}
