/*
 * Exception that records no stack trace and whose string form is empty.
 */
package com.db4o;

class LightException extends RuntimeException {
  
	public Throwable fillInStackTrace() {
		return null;
	}

	public String toString(){
		return "";
	}
}
