/*
 * Registry entry for one opened database, keyed by its name. The reference count starts at zero
 * for the opener, acquire raises it for each further user while the container is open, and
 * releaseRef reports true once it drops below zero. After one acquire the count is 1, so two
 * releases are needed: 1 goes to 0, returning false, then 0 goes to -1, returning true.
 */
package com.db4o;

final class ContainerEntry {
	
	final String name;
	
	ObjectContainerBase container;
	private int refCount;
	
	
	ContainerEntry(String name) {
		this.name = name;
	}
	
	static void checkExpiry() {
		// Once the current time passes this fixed timestamp, openContainer gets a
		// LightweightException, which the registry rethrows.
		long l = 1041358998804L;
		if(System.currentTimeMillis() > l) {
			new StreamLogger(null,1,System.out);
			System.out.println("");
			throw new LightweightException();
		}
	}
	
	boolean releaseRef() {
		refCount--;
		return refCount < 0;
	}

	public boolean equals(Object obj) {
		ContainerEntry ce=(ContainerEntry)obj;
		return name.equals(ce.name);
	}	
	
	String getName() {
		return name;
	}

	ObjectContainerBase acquire() {
		if(container.isClosed()) {
			return null;
		}
		refCount++;
		return container;
	}
	
}
