/*
 * Holds the name and slot of a stored class; its id comes from PersistentBase, and typeId reports
 * that same id. The other members do no work: predicates return false, readers and evaluator
 * factories return null, and the remaining methods return without effect.
 */
package com.db4o;

import com.db4o.ext.StoredClass;

/**
 * The metadata of a stored class; a stand-in behind the trial check.
 */
class ClassMetadata extends PersistentBase implements StoredClass, Marker {

    private String name;
    private Slot slot;

    void init(ObjectContainerBase container, ClassMetadata superClass, ClassConfig config, ClassInfo info) {
    }

    void init() {
    }

    void setSlot(Slot slot) {
        this.slot = slot;
    }

    void bind(ObjectContainerBase container) {
    }

    /**
     * null until setName is called.
     */
    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    /**
     * The value is whatever getID returns at the moment of the call, not a copy taken earlier, so
     * it follows any later change to the persistent id.
     */
    public int typeId() {
        return getID();
    }

    boolean isQueryable() {
        return false;
    }

    void deactivate(ObjectContainerBase container, Object obj, int depth) {
    }

    void dispatchEvent(ObjectContainerBase container, Object obj, int event) {
    }

    boolean renameField(String from, String to) {
        return false;
    }

    void prepareDelete(ObjectContainerBase container, Transaction trans, int id) {
    }

    void activateFields(Slot slot) {
    }

    public void cascadeActivate(ObjectContainerBase container, Object obj, int depth, boolean activate) {
    }

    void deleteEntry(Slot slot, int id) {
    }

    public boolean writeNestedObject(Object obj, Slot slot, boolean registerAddress, boolean checkIDs) {
        return false;
    }

    public NestedResult readNestedObject(Slot[] slots) {
        return null;
    }

    void traverse(Transaction trans, QueryConstraint constraint, Object obj, Visitor visitor) {
    }

    Evaluator newEvaluator(Object obj) {
        return null;
    }
}
