package com.db4o;

import com.db4o.ext.MemoryFile;

/**
 * A container over an in-memory file; beyond its constructors a stand-in behind the trial check.
 */
class MemoryContainer extends FileContainer {

    final MemoryFile file;

    MemoryContainer(MemoryFile file) {
        this(null, file);
    }

    MemoryContainer(ObjectContainerBase parent, MemoryFile file) {
        super(parent);
        this.file = file;
    }

    void writeSlot(Slot slot) {
    }
}
