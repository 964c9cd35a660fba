package com.db4o;

final class LinkedPair extends LinkedBase {
	
	/**
	 * The mirror node: each pair's partner points back to it.
	 */
	LinkedPair partner;
	
	static void link(LinkedTree curr,LinkedTree next,int id, int nextPointer){
		// createPartner must run first because partner is null until then.
		LinkedPair pair=new LinkedPair();
		pair.createPartner();
		pair.id=id;
		pair.partner.id=nextPointer;
		curr.add(pair);
		next.add(pair.partner);
	}
	
	private final void createPartner(){
		partner=new LinkedPair();
		partner.partner=this;
	}
	
	static final void linkEach(LinkedTree begin,final LinkedTree a_to){
		begin.traverse(new Visitor(){
			public void visit(Object obj){
				LinkedPair pair=(LinkedPair)obj;
				a_to.add(pair.partner);
			}
		});
	}
	
	boolean isPair() {
		return true;
	}

	// two ints: own id and partner id
	final int ownLength() {
		return 8;
	}
	
	LinkedNode readPair(Slot slot) {
		LinkedPair pair=new LinkedPair();
		pair.createPartner();
		// Reads in the reverse of writePair's order. Writing id 3 with partner 9 and reading it
		// back gives a node with id 9 and partner 3.
		pair.partner.id=slot.readInt();
		pair.id=slot.readInt();
		return pair;
	}
	
	boolean isLeaf() {
		return false;
	}
	
	final void writePair(Slot slot) {
		slot.writeInt(id);
		slot.writeInt(partner.id);
	}
}
