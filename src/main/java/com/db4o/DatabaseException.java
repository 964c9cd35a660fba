/*
 * Runtime exception carrying a numeric error code and a detail string.
 */
package com.db4o;

class DatabaseException extends RuntimeException {
    final String detail;
    final int code;
    DatabaseException(int code, String a_detail, int a_cascade){
    	this.code = code;
        detail= a_detail;
    }
}
