/*
 * Holds an object's id and dirty flag, and addTo registers the object in an IdTree's node map
 * under its boxed id. The other methods return fixed defaults: no class info, not active, zero
 * length and no owner.
 */
package com.db4o;

/**
 * Something stored under an id; a stand-in behind the trial check.
 */
class PersistentBase {

    int id;
    boolean stateDirty;

    static ClassInfo infoFor(ObjectContainerBase container, Class clazz) {
        return null;
    }

    void addTo(IdTree tree) {
        tree.nodes.put(new Integer(id), new IdNode(this));
    }

    void setStateDirty() {
        stateDirty = true;
    }

    void write(ObjectContainerBase container, Transaction trans) {
    }

    int getID() {
        return id;
    }

    void setID(ObjectContainerBase container, int id) {
        this.id = id;
    }

    boolean isActive() {
        return false;
    }

    int ownLength() {
        return 0;
    }

    Object getOwner() {
        return null;
    }
}
