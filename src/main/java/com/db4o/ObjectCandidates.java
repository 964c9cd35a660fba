/*
 * Holds the candidate nodes for one query path and constraint, filled from stored slots and
 * filtered by the slot handler. addCandidate links each new node with an existing one. evaluateAll
 * unlinks every unevaluated node whose slot fails an exact compare.
 */
package com.db4o;

final class ObjectCandidates extends NodeList {
	
	private final ObjectContainerBase container;
	private final Transaction transaction;
	private final SlotHandler handler;
	
	ObjectCandidates(ObjectContainerBase a_stream, Transaction a_trans, Path path, SlotHandler a_handler, Object a_constraint){
		super(path, a_constraint);
		handler = a_handler;
		container = a_stream;
		transaction = a_trans;
	}
	
	void skipIndex(Slot slot){
		// default do nothing
	}
	

	boolean addCandidate(QueryContext queryResult, Node a_node, Slot slot){
        int offset = slot.getAddress();
        // Handlers without an index record a length of zero for the candidate.
        int length = handler.hasIndex() ? slot.getLength() : 0;
        // A non-positive address means nothing is stored, so no candidate is created; a link the
        // existing node refuses also adds nothing.
        if(offset > 0){
        	Node newNode = new CandidateNode(this, offset, length);
        	if(! a_node.link(newNode)){
        		return false;
        	}
        	add(newNode);
        	// The link is made in both directions, first from the existing node and then back to
        	// it.
        	newNode.link(a_node);
        	return true;
        }
		return false;
	}

	boolean evaluateAll(){
		NodeIterator i = iterator();
		while(i.hasNext()){
			CandidateNode candidate = (CandidateNode)i.next();
			if(! candidate.evaluated){
				// Compares with reporting off and exact matching on; nodes already evaluated are
				// kept without a check.
				if(! handler.compareSlot(container, transaction, object, candidate.offset, candidate.length, false, true)){
					candidate.unlink();
				}
			}
		}
		return true;
	}
	
	void resetAll(){
		NodeIterator i = iterator();
		while(i.hasNext()){
			i.next().marked = false;
		}
	}

}
