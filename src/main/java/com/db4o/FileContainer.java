/*
 * Base of containers backed by a file. It passes the parent to ObjectContainerBase and otherwise
 * answers slot, id and query requests with null, zero or no action. Three methods forward
 * elsewhere: notifyRename to onRename, setRenamingFlag to setRenaming, and copySlotBytes to
 * Slot.copyTo.
 */
package com.db4o;

/**
 * A container over a database file; beyond its constructor a stand-in behind the trial check.
 */
abstract class FileContainer extends ObjectContainerBase {

    FileContainer(ObjectContainerBase parent) {
        super(parent);
    }

    void commitInternal() {
    }

    IdTree newReferenceSet(ClassMetadata clazz) {
        return null;
    }

    ResultCollector newQueryResult(Transaction trans) {
        return null;
    }

    boolean deleteObject(Transaction trans, ObjectReference ref, int slotDelete) {
        return false;
    }

    void reserveIds(int id, int amount) {
    }

    void getAllObjects(Transaction trans, ResultCollector res) {
    }

    int getNextId() {
        return 0;
    }

    int getIdBlock(int size) {
        return 0;
    }

    Slot newDeleteSlot(Transaction trans, PersistentBase ref) {
        return null;
    }

    Slot newWriteSlot(Transaction trans, PersistentBase ref) {
        return null;
    }

    Slot readSlotInternal(Transaction trans, int address) {
        return null;
    }

    void rollbackInternal() {
    }

    void notifyRename(Marker obj) {
        // The cast requires every Marker passed here to be a ClassMetadata; any other Marker
        // throws ClassCastException.
        onRename((ClassMetadata) obj);
    }

    Slot copySlot(Transaction trans, PersistentBase ref) {
        return null;
    }

    void setRenamingFlag(boolean afterRename) {
        setRenaming(afterRename);
    }

    void writeCloneSlot(Slot slot) {
    }

    void onFlush() {
    }

    void copySlotBytes(Slot source, Slot target) {
        // Copies from source into target; a null source throws NullPointerException.
        source.copyTo(target);
    }

    void writeClassSlot(ClassMetadata clazz, Slot slot) {
    }

    void writeObjectSlot(PersistentBase ref, Slot slot) {
    }

    void readHeader(Slot headerSlot) {
    }

    void readIdBlock(int block) {
    }
}
