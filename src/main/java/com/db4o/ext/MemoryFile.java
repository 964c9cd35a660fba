package com.db4o.ext;

/**
 * the bytes of an in-memory database file, with the size it starts at and the amount it grows by.
 */
public class MemoryFile {

    private byte[] bytes;
    private int initialSize;
    private int incrementSizeBy;

    /**
     * creates an empty file.
     */
    public MemoryFile() {
        this(new byte[0]);
    }

    /**
     * creates a file over the given bytes.
     */
    public MemoryFile(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setInitialSize(int initialSize) {
        this.initialSize = initialSize;
    }

    public void setIncrementSizeBy(int incrementSizeBy) {
        this.incrementSizeBy = incrementSizeBy;
    }
}
