package com.db4o;

abstract class AbstractTypeHandler extends TypeBase implements Handler, SlotHandler {
    
    public void scheduleAdd(QueryContext a_queryResult, Path a_path, Object a_constraint){
    	a_queryResult.add(new ObjectCandidates(a_queryResult.getContainer(), a_queryResult.getTransaction(), a_path, this, a_constraint));
    }

	public final void ignoreUpdate(Object obj, Object original) {
		
		// do nothing
	}
    
    public final boolean isDirect(){
    	return true;
    }
    
	/**
	 * A non-positive address means nothing is stored, so nothing is marked; otherwise the range at
	 * the address with the slot's length is marked.
	 */
	public void skipSlot(Slot slot){
		int address = slot.getAddress();
		int length = slot.getLength();
		if(address > 0){
			slot.getTransaction().markRange(address, address, length);
		}
	}
	
	abstract void reportMismatch(ObjectContainerBase a_stream, Transaction a_trans, int a_address, int a_length);
	    
    public final Class primitiveClass() {
        return null;
    }

    public abstract boolean compareSlot(ObjectContainerBase a_stream,
			Transaction a_trans, Object obj, int a_address, int a_length,
			boolean a_reportMismatch, boolean a_exactMatch);

    /**
     * A null constraint matches only an empty slot (address 0); a non-null one never matches an
     * empty slot. Mismatches are reported only when a_reportMismatch is set.
     */
    public final boolean matchSlot(Object a_constraint, Slot slot, boolean a_reportMismatch, boolean a_exactMatch) {
        
    	Object obj = a_constraint;
        
        int address = slot.getAddress();
        int length = slot.getLength();
        
        if(obj == null){
	        if(address == 0){
	        	return true;
	        }
	        if(a_reportMismatch){
	        	reportMismatch(slot.getContainer(), slot.getTransaction(), address, length);
	        }
	        return false;
        }
        	
        if(address == 0){
        	return false;
        }
        
        if(! compareSlot(slot.getContainer(), slot.getTransaction(), obj, address, length, a_reportMismatch, a_exactMatch)){
        	if(a_reportMismatch){
	        	reportMismatch(slot.getContainer(), slot.getTransaction(), address, length);
	        }
	        return false;
        }
        
        // Only handlers implementing SlotListener are notified, only for non-exact matches with a
        // positive link count, and only after the compare succeeded.
        if(! a_exactMatch && slot.getLinkCount() > 0 && (this instanceof SlotListener)){
        	((SlotListener)this).onOverflow(slot.getContainer(), slot.getTransaction(), obj, slot.getLinkCount());
        }
        
        return true;
    }
    
    /**
     * Final, so every subclass uses 8-byte slots.
     */
    public final int slotSize() {
        return 8;
    }
    
    public final boolean hasIndex(){
        return true;
    }

}
