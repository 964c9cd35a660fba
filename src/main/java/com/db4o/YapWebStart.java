package com.db4o;

import com.db4o.ext.MemoryFile;

/**
 * The container of a web start, over a new in-memory file.
 */
class YapWebStart extends MemoryContainer {

    YapWebStart() {
        super(new MemoryFile());
    }
}
