/*
 * Constrains query candidates by their runtime class. A candidate matches when its object is an
 * instance of the target class, or, once equal() has been called, when its class is exactly that
 * class. The result is then passed through the inherited operation, and class metadata is looked
 * up once at construction.
 */
package com.db4o;

import com.db4o.query.Constraint;

class ClassConstraint extends QueryConstraint {
	private Class targetClass;
	private boolean exactMatch;

	public ClassConstraint() {
	}
	
	ClassConstraint(
		Transaction a_trans,
		ConstraintBase a_parent,
		FieldComparator a_cmp,
		Class a_class) {
		super(a_trans, a_parent, a_cmp, null);
		if (a_class != null) {	
			// A null class leaves fieldInfo unset; otherwise the container's metadata for the
			// class is fetched.
			fieldInfo = a_trans.container.getClassMetadata(a_class, true);
			// special case for Object
			if(a_class == (objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass)){
				fieldInfo = (ClassMetadata)((ClassWrapper)fieldInfo).target;
			}
		}
		targetClass = a_class;
	}

	boolean matches(Candidate candidate){
		Object obj = candidate.getObject();
		// A null object returns false directly, without going through operation.test.
		if(obj == null){
			return false;
		}
		boolean matches = (exactMatch ? targetClass == obj.getClass() : targetClass.isAssignableFrom(obj.getClass()));
    	return operation.test(matches);
    }    
	
	public Constraint equal() {
		synchronized(transaction.container.lock){
			exactMatch = true;
		}
		return this;
    }
	
	boolean isNullObject() {
		return false;
	}
	
	static Class objectClass;
	static Class classForName(String _className){
		try {
			return Class.forName(_className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
