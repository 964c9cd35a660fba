/*
 * Converts strings to and from a Slot's byte array at two bytes per char, low byte first,
 * advancing slot.offset as it goes, and computes the size a string takes.
 */
package com.db4o;

final class StringHandler extends BuiltinHandler {
	
	byte typeId() {
		return 2;
	}
	
	
	// compares the string with the slot contents, two bytes per char, low byte first
	boolean matches(Slot slot, String str){
		// The offset advances during comparison, so after a mismatch the slot is left partway
		// through the string.
		int len = str.length();
		char c;
		for(int i = 0; i < len; i++){
			c = str.charAt(i);
			if(slot.bytes[slot.offset++] != (byte)(c & 0xff)){
				return false;
			}
			if(slot.bytes[slot.offset++] != (byte)(c >> 8)){
				return false;
			}
		}
		return true;

	}
	
	int stringLength(String string) {
		// Adds 4 bytes to the two bytes per char that write emits; "ab" needs 8.
		return string.length() * 2 + 4;
	}
    
	
    String read(Slot slot, int charCount) {
        char[] c = new char[charCount];
        for(int i = 0; i < charCount; i++) {
            // Masking with 0xff stops sign extension; bytes 0x41 and 0x00 give 'A'.
            c[i] = (char)
            		((slot.bytes[slot.offset++] & 0xff) 
            		| ((slot.bytes[slot.offset++] & 0xff) << 8));
        }
        return new String(c, 0, charCount);
    }
	
    int sizeOf(String str) {
        return str.length() * 2 + 4;
    }
    
	void write(Slot slot, String str) {
		int len = str.length();
		char c;
		for(int i = 0; i < len; i++){
			c = str.charAt(i);
			slot.bytes[slot.offset++] = (byte)(c & 0xff);
			slot.bytes[slot.offset++] = (byte)(c >> 8);	
		}
	}
	

}
