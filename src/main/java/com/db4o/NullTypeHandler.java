/*
 * Handles null values: constraints become NullComparison, reads give null, mismatches go
 * unreported and no stored slot compares equal.
 */
package com.db4o;

class NullTypeHandler extends AbstractTypeHandler {
	Comparison newConstraint(Object obj) {
		return new NullComparison();		
	}
	Object readNull(Slot slot){
		return null;
	}

	void reportMismatch(ObjectContainerBase a_stream, Transaction a_trans, int a_address, int a_length) {
	}

	/**
	 * A stored value never equals null.
	 */
	public boolean compareSlot(ObjectContainerBase a_stream, Transaction a_trans, Object obj, int a_address,
			int a_length, boolean a_reportMismatch, boolean a_exactMatch) {
		return false;
	}
}
