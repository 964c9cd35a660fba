/*
 * Stores floats in four-byte slots by passing their IEEE bit pattern through the integer handler's
 * readInt and writeInt. The handler also acts as its own evaluator, comparing against the last
 * probe value it was given.
 */
package com.db4o;

final class FloatHandler extends IntHandler {

	public int storedTypeId() {
		return 3;
	}

	public Class getBoxedClass() {
		return floatClass == null ? (floatClass = (classForName("java.lang.Float"))) : floatClass;
	}

	public Class primitiveClass() {
		return Float.TYPE;
	}

	Object newDefault() {
		return new Float(0);
	}

	public Object readSlot(Slot slot) {
		int res = readInt(slot);
		// Integer.MAX_VALUE is the null marker written by writeSlot; floatToIntBits folds every
		// NaN into one canonical pattern, so a stored float never produces that marker.
		if (res == Integer.MAX_VALUE) {
			return null;
		}
		return new Float(Float.intBitsToFloat(res));
	}

	public void writeSlot(Object obj, Slot slot) {
		if (obj == null) {
			writeInt(Integer.MAX_VALUE, slot);
		} else {
			writeInt(Float.floatToIntBits(unbox(obj)), slot);
		}
	}

	private float unbox(Object obj) {
		return ((Float) obj).floatValue();
	}

	public Evaluator newEvaluator(Object obj) {
		if (obj == null) {
			return new NullEvaluator();
		}
		// The probe is stored and this handler is returned, so a later newEvaluator call changes
		// what earlier returned evaluators compare against; a null probe gets a NullEvaluator
		// instead.
		last = unbox(obj);
		return this;
	}

	public boolean isEqual(Object obj) {
		// Primitive float comparison is used, so a NaN on either side is never equal, greater or
		// less.
		return obj instanceof Float && unbox(obj) == last;
	}

	public boolean isGreater(Object obj) {
		return obj instanceof Float && unbox(obj) > last;
	}

	public boolean isLess(Object obj) {
		return obj instanceof Float && unbox(obj) < last;
	}

	private float last;
	static Class floatClass;

	static Class classForName(String _className) {
		try {
			return Class.forName(_className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
