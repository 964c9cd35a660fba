/*
 * Each reference sits in two singly linked chains at once, one keyed by object identity and one by
 * id. The receiver of find, add and remove calls acts as the head of its chain. Add and remove
 * return the new head, so callers must store the result. beginProcessing and endProcessing share a
 * flag that keeps the same reference from being entered twice at once.
 */
package com.db4o;

/**
 * The reference a container holds for a stored object, linked by object and by id; a stand-in
 * behind the trial check.
 */
class ObjectReference extends PersistentBase {

    private Object object;
    private ClassMetadata classMetadata;
    private ObjectReference nextByObject;
    private ObjectReference nextById;
    private boolean processing;

    ObjectReference(int id) {
        this.id = id;
    }

    ObjectReference(ClassMetadata classMetadata, int id) {
        this(id);
        this.classMetadata = classMetadata;
    }

    void setObject(Object obj) {
        object = obj;
    }

    Object getObject() {
        return object;
    }

    Class getJavaClass() {
        return object == null ? null : object.getClass();
    }

    ClassMetadata getClassMetadata() {
        return classMetadata;
    }

    ObjectReference findByObject(Object obj) {
        for (ObjectReference ref = this; ref != null; ref = ref.nextByObject) {
            // Compares with ==, so an equal but distinct object is not found.
            if (ref.object == obj) {
                return ref;
            }
        }
        return null;
    }

    ObjectReference findById(int id) {
        for (ObjectReference ref = this; ref != null; ref = ref.nextById) {
            if (ref.id == id) {
                return ref;
            }
        }
        return null;
    }

    ObjectReference addByObject(ObjectReference ref) {
        // Inserts ref before this and returns it as the new head. Because ref's old link is
        // overwritten, adding a reference that is already in the chain drops the entries that
        // followed it.
        ref.nextByObject = this;
        return ref;
    }

    ObjectReference addById(ObjectReference ref) {
        ref.nextById = this;
        return ref;
    }

    ObjectReference removeByObject(ObjectReference ref) {
        if (this == ref) {
            // Removing the head returns the next entry as the new head. Removing a reference that
            // is not in the chain leaves the chain unchanged and returns this.
            return nextByObject;
        }
        for (ObjectReference previous = this; previous.nextByObject != null; previous = previous.nextByObject) {
            if (previous.nextByObject == ref) {
                previous.nextByObject = ref.nextByObject;
                break;
            }
        }
        return this;
    }

    ObjectReference removeById(int id) {
        if (this.id == id) {
            return nextById;
        }
        for (ObjectReference previous = this; previous.nextById != null; previous = previous.nextById) {
            if (previous.nextById.id == id) {
                // Only the first matching entry after the head is unlinked; for example, chain
                // 7→3→3 with removeById(3) leaves 7→3.
                previous.nextById = previous.nextById.nextById;
                break;
            }
        }
        return this;
    }

    void activate(ObjectContainerBase container, Transaction trans, int depth) {
    }

    void deactivate(ObjectContainerBase container, int depth) {
    }

    void bindObject(ObjectContainerBase container, Object obj) {
        object = obj;
    }

    boolean beginProcessing() {
        if (processing) {
            return false;
        }
        processing = true;
        return true;
    }

    void endProcessing() {
        processing = false;
    }

    Object read(ObjectContainerBase container, Transaction trans, Object template, int depth, boolean checkActivation) {
        return null;
    }

    Object read(ObjectContainerBase container, Transaction trans, Slot slot) {
        return null;
    }

    void writePending() {
    }

    void store(ObjectContainerBase container, Transaction trans, Object obj, int updateDepth) {
    }

    void update(ObjectContainerBase container, Transaction trans, int updateDepth) {
    }
}
