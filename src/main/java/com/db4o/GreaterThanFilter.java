package com.db4o;

class GreaterThanFilter extends Filter {

	/**
	 * A null object never matches; otherwise the evaluator's isGreater decides.
	 */
	boolean matches(QueryConstraint qc, Candidate candidate, Object myObject) {
		if(myObject == null) {
			return false;
		}
		return qc.getEvaluator(candidate).isGreater(myObject);
	}
	
}
