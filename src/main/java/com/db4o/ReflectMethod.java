/*
 * Adapts a java.lang.reflect.Method to IMethod; invoke returns the method's result, or null when
 * access is denied or the invoked method throws.
 */
package com.db4o;

import com.db4o.reflect.IMethod;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class ReflectMethod implements IMethod {

	private final Method method;
	
	public ReflectMethod(Method method_) {
		method = method_;
	}
	
	public Object invoke(Object onObject, Object[] parameters) {
		try {
			return method.invoke(onObject, parameters);
		} catch (IllegalAccessException e) {
		}
		catch (InvocationTargetException e) {
		}
		return null;
	}
}
