package com.db4o;

/**
 * ObjectHandler is used when the type is unknown at the time of storage or
 * retrieval.
 */
final class ObjectHandler extends ClassMetadata {
	/**
	 * Cached by referenceClass on first use and shared by all instances.
	 */
	static Class objectClass;

	public boolean canHandleClass(Class a_class) {
		return true;
	}

	public static void activateSlot(Slot a_slot) {
		ClassMetadata classMetadata = slotHandler(a_slot);
		if (classMetadata != null) {
			classMetadata.activateFields(a_slot);
		}
	}

	/**
	 * The concrete handler is looked up from the object's runtime class; nothing cascades when
	 * none is registered.
	 */
	public void cascadeActivate(ObjectContainerBase a_stream, Object obj,
			int a_depth, boolean a_activate) {
		ClassMetadata classMetadata = a_stream.getClassMetadata(obj.getClass(),
				false);
		if (classMetadata != null) {
			classMetadata.cascadeActivate(a_stream, obj, a_depth, a_activate);
		}
	}

	public boolean isCascading() {
		return true;
	}

	/**
	 * An id of zero or below means there is no referenced object, so nothing is deleted. The found
	 * slot takes the outer slot's UUID before its own handler, if it has one, deletes the entry.
	 */
	public void deleteSlot(Slot a_slot) {
		int id = a_slot.readInt();
		if (id > 0) {
			ObjectContainerBase stream = a_slot.getContainer();
			Slot slot = stream.findSlot(a_slot.getTransaction(), id);
			if (slot != null) {
				slot.setUuid(a_slot.getUuid());
				ClassMetadata classMetadata = slotHandler(slot);
				if (classMetadata != null) {
					classMetadata.deleteEntry(slot, id);
				}
			}
		}
	}

	public int typeId() {
		return 11;
	}

	public Class referenceClass() {
		return objectClass == null ? (objectClass = classOf("java.lang.Object"))
				: objectClass;
	}

	public boolean isStoredName(ObjectContainerBase a_stream, String a_className) {
		return a_stream.getClassCollection().contains(a_className);
	}

	public boolean hasIdentity() {
		return true;
	}

	public boolean writeNestedObject(Object obj, Slot slot,
			boolean a_registerAddress, boolean a_checkIDs) {
		// Returns true only for a null object over a zero reference. A non-null object is written
		// into the referenced slot by its handler, and any exception there yields false.
		int id = slot.readInt();
		if (obj == null) {
			if (id == 0) return true;
		} else {
			if (id != 0) {
				Slot nestedSlot = slot.getContainer()
						.findSlot(slot.getTransaction(), id);
				if (nestedSlot != null) {
					ClassMetadata classMetadata = slotHandler(nestedSlot);
					try {
						nestedSlot.skipHeader();
						return classMetadata.writeNestedObject(obj, nestedSlot,
								a_registerAddress, a_checkIDs);
					} catch (Exception e) {
						return false;
					}
				}
			}
		}
		return false;
	}

	public NestedResult readNestedObject(Slot[] a_slots) {
		int id = 0;
		// savedCursor is put back after reading the id, whether or not the read threw.
		int savedCursor = a_slots[0].savedCursor;
		try {
			id = a_slots[0].readInt();
		} catch (Exception e) {
		}
		a_slots[0].savedCursor = savedCursor;
		if (id != 0) {
			Slot nestedSlot = a_slots[0].getContainer().findSlot(
					a_slots[0].getTransaction(), id);
			if (nestedSlot != null) {
				ClassMetadata classMetadata = slotHandler(nestedSlot);
				try {
					if (classMetadata == null) {
						return null;
					}
					// The first array element is replaced by the referenced slot before reading.
					// The result is null for a zero id, an unknown slot, a missing handler or an
					// exception.
					a_slots[0] = nestedSlot;
					return classMetadata.readNestedObject(a_slots);
				} catch (Exception e) {
				}
			}
		}
		return null;
	}

	private static final ClassMetadata slotHandler(Slot slot) {
		return (ClassMetadata) slot.handler();
	}
	
	/**
	 * A missing class becomes NoClassDefFoundError, so callers need no checked exception.
	 */
	static Class classOf(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
