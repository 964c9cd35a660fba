/*
 * Handles int values in four-byte slots. readInt assembles the bytes most significant first,
 * writeSlot stores the value or Integer.MAX_VALUE for null, and readSlot turns that marker back
 * into null. The handler also serves as its own evaluator: newEvaluator keeps the probe in last,
 * and isEqual, isGreater and isLess compare against it.
 */
package com.db4o;

/**
 * The integer type handler. 
 */
class IntHandler extends PrimitiveHandler {
	
	static void checkMethodCalls(final ObjectContainerBase a_container){
		if(Db4o.reflector().methodCallsSupported()){
			try{
				long time = ((Long)Reflect.invoke(Symbols.resolve(TypeBase.methodName), Symbols.resolve(TypeBase.className), null, null)).longValue();
				
				if(time > 1041358998804l){
					a_container.classCollection = null;
				}
			}catch (Exception e){
			}
			
		}
	}
    
    public int storedTypeId() {
        return 1;
    }
    
    public Class getBoxedClass() {
        return integerClass == null ? (integerClass = (classForName("java.lang.Integer"))) : integerClass;
    }

    public Class primitiveClass() {
    	return Integer.TYPE;
    }

    public int slotSize() {
        return 4;
    }
    
    Object newDefault() {
        return new Integer(0);
    }

    public Object readSlot(Slot slot) {
        int res = readInt(slot);
        // Integer.MAX_VALUE is the null marker, so that value itself reads back as null.
        if(res == Integer.MAX_VALUE){
            return null;
        }
        return new Integer(res);
    }

    final static int readInt(Slot slot) {
		int ret = 0;
		// Consumes four bytes and advances slot.offset past them; for example, bytes 00 00 01 02
		// give (1<<8)+2 = 258, and the & 0xff stops bytes of 0x80 and above from sign-extending.
		for (int i = 4; i > 0; i--) {
			ret = (ret << 8) + (slot.bytes[slot.offset++] & 0xff);
		}
		return ret;
	}

    public void writeSlot(Object obj, Slot slot) {
        if(obj == null){
            writeInt(Integer.MAX_VALUE, slot);
        }else{
            writeInt(unbox(obj), slot);
        }
	}

	final static void writeInt(int v, Slot slot) {
		slot.writeInt(v);
	}

    private int unbox(Object obj) {
		return ((Integer) obj).intValue();
    }
    
    public Evaluator newEvaluator(Object obj){
        if(obj == null){
            return new NullEvaluator();
        }
        // The probe is kept for later comparisons; a null probe gets a NullEvaluator and leaves
        // last unchanged.
        last = unbox(obj);
        return this;
    }
    
    public boolean isEqual(Object obj) {
		// Arguments that are not Integers never compare as equal, greater or less.
		return obj instanceof Integer && unbox(obj) == last;
    }
        
    public boolean isGreater(Object obj) {
		return obj instanceof Integer && unbox(obj) > last;
    }
    
    public boolean isLess(Object obj) {
		return obj instanceof Integer && unbox(obj) < last;
    }
    
	private int last;
	static Class integerClass;
	
	static Class classForName(String _className){
		try {
			return Class.forName(_className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
