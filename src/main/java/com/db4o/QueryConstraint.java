/*
 * A query constraint built from an example object. The constructor unwraps Compare instances and
 * looks up the example's class metadata, which adds child constraints; a null example gets a
 * NullEvaluator instead. Operator methods combine a new operation into the current one under the
 * container lock and return this for chaining. During evaluation the constraint hands its
 * comparator and itself to a CandidateCollector, tests candidates, sorts results by direction and
 * reports every candidate. restore and initialize rebuild the transient metadata from the stored
 * type id.
 */
package com.db4o;

import com.db4o.config.Compare;
import com.db4o.query.Constraint;

class QueryConstraint extends ConstraintBase {

	Object object; // query example
	/**
	 * Caches the example's id: 0 means it has not been looked up yet, and -1 means the container
	 * had no id for it.
	 */
	int cachedId;
	transient ClassMetadata fieldInfo;
	
	/**
	 * Saved by initialize so that restore can fetch fieldInfo again, since fieldInfo is transient.
	 */
	int storedTypeId;
	
	FieldComparator comparator;
	transient Evaluator evaluator;
	
	public QueryConstraint(){
	}

	QueryConstraint(final Transaction a_trans,
					ConstraintBase a_parent,
					FieldComparator a_cmp,
					Object a_object) {
		
		super(a_trans);
		parent = a_parent;
				
		// A Compare wrapper is replaced by the value it returns before the example is used.
		if(a_object instanceof Compare){
			a_object = ((Compare)a_object).compare();
		}
		
		object = a_object;
		comparator = a_cmp;
		
		if(object != null){

			fieldInfo = a_trans.container.getClassMetadata(object.getClass(), true);
			fieldInfo.traverse(a_trans, this, object, new Visitor() {
				public void apply(ConstraintBase constraint) {
					addChild(constraint);					
				}
			});
		}else{
			evaluator = new NullEvaluator();
		}
		
	}
	
    boolean matches(Candidate a_candidate){
        try {
            // Any exception raised during evaluation counts as a non-match.
            return a_candidate.evaluate(this, operation);
        } catch (Exception e) {
            return false;
        }
    }    
    
    void collectCandidates(CandidateCollector a_candidateCollector){
    	// Only an indexed comparator is added to the collector, and only then are the children
    	// visited.
    	if(comparator.isIndexed()){
    		a_candidateCollector.addComparator(comparator);
    		forEachChild(new Visitor() {
				public void apply(ConstraintBase constraint) {
					constraint.collectCandidates(a_candidateCollector);					
				}
			});
    	}
    }
    
    void activate(){
    	// Class wrappers get no evaluator here, so getEvaluator later asks the candidate for one.
    	if(fieldInfo != null && !(fieldInfo instanceof ClassWrapper)){
    		evaluator = fieldInfo.newEvaluator(object);
    	}
    	super.activate();
    }
	
	void collectIndexes(CandidateCollector a_candidateCollector){
		if(comparator.isSortable()){
			a_candidateCollector.addComparator(comparator);
			a_candidateCollector.addNode(results);
		}
	} 
	
	void collectReferences(CandidateCollector a_candidateCollector){
		// Null examples register even without an index, and updateComparator picks their
		// evaluator.
		if(comparator.isIndexed() || isNullObject()){
			a_candidateCollector.addComparator(comparator);
			updateComparator(comparator);
			a_candidateCollector.addNode(this);
		}
	}
	
	// without a cached evaluator the candidate supplies one
	Evaluator getEvaluator(Candidate candidate){
		if(evaluator == null){
			return candidate.evaluatorFor(transaction.container, object);
		}
		return evaluator;
	}
	
	ClassMetadata getFieldInfo(){
		return fieldInfo;
	}
	
	FieldComparator getComparator(){
		return comparator;
	}
	
	int getId() {
		// Zero triggers the container lookup; after a miss the value is -1, so requestId never
		// adds a result for it.
		if(cachedId == 0){
			cachedId = (int)transaction.container.getIdInternal(transaction, object);
			if(cachedId == 0){
				cachedId = -1; // prevent repeated queries
			}
		}
		return cachedId;
	}
	
	boolean isSameObject(Object a_other) {
		
		if(a_other == object){
			return true;
		}
		return super.isSameObject(a_other);
	}
    
    void prepareIdentity () {
        super.prepareIdentity();
        queue.clear();
        forEachChild(new Visitor() {
			public void apply(ConstraintBase constraint) {
				constraint.resetState();
			}
        });
    }
    
    public void requestId(){
    	if(operation.isActive()){
    		int id = getId();
    		// Only positive ids become results; the candidate's flag is true for every operation
    		// except an ExactOperation.
    		if (id > 0){
    			results.addResult(new Candidate(id, (!(operation instanceof ExactOperation))));
    		}
    	}
    }
    
    boolean isNullObject(){
    	return object == null;
    }
    
    void setLabel(String a_label) {
        super.setLabel(a_label);
    }
	
    String describe(){
    	if(object != null){
    		return object.toString();
    	}
    	return "[NULL]";
    }

	void initialize() {
		super.initialize();
		getId();
		if(fieldInfo != null){
			this.storedTypeId = fieldInfo.typeId();
		}
	}
	
	void updateComparator(FieldComparator a_cmp){
		// A null example gets a NullEvaluator unless the comparator allows null, in which case the
		// comparator builds the evaluator for null.
		if(isNullObject() & ! a_cmp.allowsNull()){
			evaluator = new NullEvaluator();
		}else{
			evaluator = a_cmp.evaluatorFor(object);
		}
	}
	
	ConstraintBase findChild(Object a_object, boolean[] hasExistingDescendant){
		// The child is resolved through the parent, and only when a parent exists and the
		// comparator accepts the object; otherwise null is returned.
		if(parent != null && comparator.accepts(a_object)){
			return parent.childFor(comparator, a_object);
		}
		return null;
	}

	ClassConstraint addClassChild(Class a_class) {
		// The same gate as findChild applies; the new class constraint is attached to the parent,
		// not to this constraint.
		if(parent != null && comparator.accepts(a_class)){
			ClassConstraint child = new ClassConstraint(transaction, parent, comparator, a_class);
			parent.addChild(child);
			return child;
		}
		return null;
	}
	
	void restore(Transaction a_trans) {
		// Runs only while no transaction is set, so restoring twice has no effect.
		if(transaction == null){
			super.restore(a_trans);
			
			if(object == null){
				evaluator = new NullEvaluator();
			}
			if(storedTypeId != 0){
				fieldInfo = a_trans.container.getClassMetadataByID(storedTypeId);
			}
			if(comparator != null){
				comparator.restore(a_trans);
			}
		}
	}
	
	public void visit(Object obj) {
		Candidate can = (Candidate)obj;
	    boolean matches = matches(can);
	    // With a sort direction, a matching non-null candidate value briefly becomes the
	    // evaluator's probe so results can be ordered through ConstraintComparer; afterwards an
	    // evaluator for the example is rebuilt.
	    if(direction != 0) {
	        if(matches && can.getValue() != null) {
	            Evaluator tmpEva = evaluator;
	            evaluator = comparator.evaluatorFor(can.getValue());
	            results.sort(new ConstraintComparer(this, can));
	            evaluator = tmpEva.newEvaluator(object);
	        }
	    }
	    // Every candidate is reported, whether or not it matched.
	    report(can.getRef(), this, matches);
	}

	public Constraint contains() {
		synchronized(transaction.container.lock){
			// Each operator combines with the existing operation instead of replacing it, so calls
			// build on one another in order.
			operation = operation.combine(new ContainsOperation());
		}
		return this;
	}

	public Constraint equal() {
		synchronized(transaction.container.lock){
			operation = operation.combine(new EqualOperation());
		}
		return this;
	}

	public Object getObject() {
		synchronized(transaction.container.lock){
			return object;
		}
	}

	public Constraint greater() {
		synchronized(transaction.container.lock){
			operation = operation.combine(new GreaterThanFilter());
		}
		return this;
	}

	public Constraint identity() {
		synchronized(transaction.container.lock){
		    // prepareIdentity clears the queue and resets each child's state before the identity
		    // operation is combined in.
		    prepareIdentity();
			operation = operation.combine(new IdentityOperation());
		}
		return this;
	}

	public Constraint like() {
		synchronized(transaction.container.lock){
			operation = operation.combine(new LikeOperation());
		}
		return this;
	}	

	public Constraint smaller() {
		synchronized(transaction.container.lock){
			operation = operation.combine(new LessThanFilter());
		}
		return this;
	}

}
