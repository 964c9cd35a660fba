/*
 * Holds child constraints in an ObjectTree. evaluateAll needs every child to pass and yields false
 * for an empty group. matches instead succeeds as soon as any child matches.
 */
package com.db4o;

class ConstraintGroup extends Constraint {

	ObjectTree  children = new ObjectTree();
	
	Constraint add(Constraint constraint) {
		children.add(constraint);
		return this;
	}

	boolean evaluateAll(){
		ObjectIterator iter = children.iterator();
		boolean result = false;
		while(iter.hasNext()){
			Constraint child = (Constraint)iter.next();
			if(!child.evaluateAll()){
				return false;
			}
			// Set only after a child passes, so an empty group returns false.
			result =true;
		}
		return result;	
	}
	

	boolean matches(QueryConstraint constraint, Candidate candidate, Object myObject){
		ObjectIterator iter = children.iterator();
		while(iter.hasNext()){
			Constraint child = (Constraint)iter.next();
			if(child.matches(constraint,candidate,myObject)){
				return true;
			}
		}
		return false;	
	}
	

}
