/*
 * Adapts java.lang.Class to the IClass interface, wrapping constructors, fields and methods in
 * ReflectConstructor, ReflectField and ReflectMethod. A missing field or method, or any Throwable
 * from instantiation, gives null instead of an exception. Only construction with a null class
 * throws, as a ClassNotFoundException.
 */
package com.db4o;

import com.db4o.reflect.IClass;
import com.db4o.reflect.IConstructor;
import com.db4o.reflect.IField;
import com.db4o.reflect.IMethod;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

class ReflectClass implements IClass {

	private final Class type;

	public ReflectClass(final Class a_class) throws ClassNotFoundException {
		if(a_class == null){
			throw new ClassNotFoundException();
		}
		type = a_class;
	}

	public IConstructor[] getDeclaredConstructors() {
		// One wrapper is made per declared constructor, in the order Class returns them.
		Constructor[] constructors = type.getDeclaredConstructors();
		IConstructor[] iConstructors = new IConstructor[constructors.length];
		for (int i = 0; i < constructors.length; i++) {
			iConstructors[i] = new ReflectConstructor(constructors[i]);
		}
		return iConstructors;
	}

	public IField getDeclaredField(String name) {
		try {
			return new ReflectField(type.getDeclaredField(name));
		} catch (NoSuchFieldException e) {
			return null;
		}
	}

	public IField[] getDeclaredFields() {
		Field[] fields = type.getDeclaredFields();
		IField[] iFields = new IField[fields.length];
		for (int i = 0; i < iFields.length; i++) {
			iFields[i] = new ReflectField(fields[i]);
		}
		return iFields;
	}

	public IMethod getMethod(String methodName, Class[] paramClasses) {
		try {
			// Class.getMethod finds public methods, including inherited ones, whereas
			// getDeclaredField above sees only fields declared on this class.
			Method method = type.getMethod(methodName, paramClasses);
			if (method == null) {
				return null;
			}
			return new ReflectMethod(method);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}
	
	public boolean isAbstract() {
		return Modifier.isAbstract(type.getModifiers());
	}
	
	public boolean isInterface() {
		return type.isInterface();
	}

	/**
	 * Uses the no-argument constructor; any failure, errors included, returns null.
	 */
	public Object newInstance() {
		try {
			return type.newInstance();
		}
		catch (Throwable e) {
			return null;
		}
	}
	
}
