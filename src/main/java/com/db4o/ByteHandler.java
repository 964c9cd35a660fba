/*
 * Stores Java bytes as single bytes in a slot and acts as the query comparison for byte values.
 * writeValue writes a null as 0, and readValue boxes the stored byte. constrain keeps the value to
 * compare against in comparedValue and returns this handler, so later isEqual, isGreater and
 * isLess calls compare candidates against it. Because that value lives in one field, each handler
 * instance holds a single comparison at a time, and candidates that are not Byte never match.
 */
package com.db4o;

final class ByteHandler extends PrimitiveHandler {

	static final int BYTE_TYPE_CODE = 1;

	/**
	 * Filled on the first referenceClass call and reused afterwards.
	 */
	static Class byteClass;

	public int typeId() {
		return 6;
	}

	public Class referenceClass() {
		return byteClass == null ? (byteClass = classOf("java.lang.Byte"))
				: byteClass;
	}

	public Class primitiveClass() {
		return byte.class;
	}

	/**
	 * Only a Byte equal to 0 counts as default; the array flag is ignored.
	 */
	boolean isDefault(Object obj, boolean a_isArray) {
		return obj.equals(defaultValue());
	}

	public int byteLength() {
		return 1;
	}

	Object defaultValue() {
		return new Byte((byte) 0);
	}

	public Object readValue(Slot slot) {
		byte b = slot.readByte();
		return new Byte(b);
	}

	public void writeValue(Object obj, Slot slot) {
		byte b;
		if (obj == null) {
			b = 0;
		} else {
			b = ((Byte) obj).byteValue();
		}
		slot.writeByte(b);
	}

	private byte comparedValue;

	private byte unbox(Object obj) {
		return ((Byte) obj).byteValue();
	}

	public Comparison constrain(Object obj) {
		if (obj == null) {
			// a byte can't be compared with null
			return new NullComparison();
		}
		// Overwritten by each constrain call.
		comparedValue = unbox(obj);
		return this;
	}

	public boolean isEqual(Object obj) {
		if (obj instanceof Byte) {
			return unbox(obj) == comparedValue;
		}
		return false;
	}

	public boolean isGreater(Object obj) {
		if (obj instanceof Byte) {
			// Signed comparison: after constrain(5), 7 is greater and 3 is less, while (byte)200,
			// which is -56, is less than 5.
			return unbox(obj) > comparedValue;
		}
		return false;
	}

	public boolean isLess(Object obj) {
		if (obj instanceof Byte) {
			return unbox(obj) < comparedValue;
		}
		return false;
	}
	/**
	 * Turns a missing class into an Error instead of a checked exception.
	 */
	static Class classOf(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
