/*
 * Adapts a java.lang.reflect.Field to IField, answering name, type and modifier questions directly
 * from the field. Reads and writes go through the field's get and set, and setAccessible hands the
 * field to Access.allow.
 */
package com.db4o;

import com.db4o.reflect.IField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

class ReflectField implements IField {

	private final Field field;

	public ReflectField(final Field a_field) {
		field = a_field;
	}

	public String getName() {
		return field.getName();
	}

	public Class getType() {
		return field.getType();
	}

	public boolean isPublic() {
		return Modifier.isPublic(field.getModifiers());
	}

	public boolean isStatic() {
		return Modifier.isStatic(field.getModifiers());
	}

	public boolean isTransient() {
		return Modifier.isTransient(field.getModifiers());
	}

	public void setAccessible() {
		Access.allow(field);
	}

	public Object get(Object onObject) {
		try {
			// An access failure reads as null, and set skips the write silently in the same case.
			return field.get(onObject);
		} catch (IllegalAccessException e) {
			return null;
		}
	}

	public void set(Object onObject, Object value) {
		try {
			field.set(onObject, value);
		} catch (IllegalAccessException e) {
		}
	}
}
