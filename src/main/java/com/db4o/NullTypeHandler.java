package com.db4o;

class NullTypeHandler extends AbstractTypeHandler {
	/**
	 * Every constraint is a NullComparison and every read yields null.
	 */
	Comparison newConstraint(Object obj) {
		return new NullComparison();		
	}
	Object readNull(Slot slot){
		return null;
	}
}
