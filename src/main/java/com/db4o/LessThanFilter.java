package com.db4o;

class LessThanFilter extends Constraint {

	/**
	 * A null object never matches; otherwise the evaluator's isLess decides.
	 */
	boolean matches(QueryConstraint qc, Candidate candidate, Object myObject) {
		if(myObject == null){
			return false;
		}
		return qc.getEvaluator(candidate).isLess(myObject);
	}
	
}
