package com.db4o;

/**
 * 
 * This Exception is used to shut down db4o silently.
 * 
 */
class LightweightException extends RuntimeException {
	
	/**
	 * Skipping the stack trace keeps this exception cheap and silent.
	 */
	public Throwable fillInStackTrace() {
		return null;
	}
	
	public String toString() {
    	return "";
    }
    

}
