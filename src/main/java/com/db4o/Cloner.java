/*
 * Contract for copying an object, which may refuse with CloneNotSupportedException.
 */
package com.db4o;

interface Cloner {
	Object cloneObject(Object original) throws CloneNotSupportedException ;
}
