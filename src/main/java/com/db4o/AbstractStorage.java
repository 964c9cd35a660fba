package com.db4o;

/**
 * A file container with a header; beyond its constructor a stand-in behind the trial check.
 */
abstract class AbstractStorage extends FileContainer {

    int headerAddress;

    AbstractStorage(ObjectContainerBase parent) {
        super(parent);
    }

    void closeFile() {
    }

    void flushAll() {
    }

    void setDirty(boolean isDirty) {
        dirty = isDirty;
    }

    void reportError(Throwable t) {
    }

    void initHeader() {
    }

    void readHeader() {
    }
}
