/*
 * Keeps a container's class metadata in an ObjectList along with an id. addClass puts each new
 * entry in front, so iterating classes yields the latest added first. Lookups find nothing:
 * forClass and byName return null, and contains returns false.
 */
package com.db4o;

/**
 * The class metadata of a container; a stand-in behind the trial check.
 */
class ClassCollection {

    final ObjectList classes = new ObjectList();
    private int id;

    ClassCollection(ObjectContainerBase container) {
    }

    ClassMetadata forClass(Class clazz, boolean create) {
        return null;
    }

    ClassMetadata byName(String name) {
        return null;
    }

    boolean contains(String name) {
        return false;
    }

    /**
     * Duplicates are not checked, so metadata added twice appears twice.
     */
    void addClass(ClassMetadata clazz) {
        classes.add(clazz);
    }

    int getID() {
        return id;
    }

    void setID(ObjectContainerBase container, int id) {
        this.id = id;
    }

    void store(ObjectContainerBase container, Transaction trans) {
    }

    void read(ObjectContainerBase container, Transaction trans) {
    }

    void flush() {
    }

    void purge() {
    }

    void sync() {
    }

    void refresh() {
    }

    void initTables() {
    }
}
