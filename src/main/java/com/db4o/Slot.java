/*
 * A byte buffer with one shared cursor, offset, that every read and write method advances and seek
 * resets, so a caller seeks back to 0 before reading what it wrote. getLength reports the buffer
 * size, not how far the cursor has moved.
 */
package com.db4o;

/**
 * The bytes of one slot with its address, id and read and write cursor; reading it from and
 * placing it in a container is a stand-in behind the trial check.
 */
class Slot {

    private final ObjectContainerBase container;
    private Transaction transaction;
    private final int address;
    private int id;
    private Object uuid;

    byte[] bytes;
    int offset;
    int savedCursor;

    Slot(ObjectContainerBase container, Transaction trans, int length) {
        this(container, trans, 0, length);
    }

    Slot(ObjectContainerBase container, Transaction trans, int address, int length) {
        this.container = container;
        this.transaction = trans;
        this.address = address;
        // The length is fixed here, so a write past the end throws an index exception instead of
        // growing the buffer.
        bytes = new byte[length];
    }

    int readInt() {
        return IntHandler.readInt(this);
    }

    /**
     * Writes 4 bytes big-endian, the order IntHandler.readInt reads.
     */
    void writeInt(int value) {
        // Example: 0x01020304 is written as the bytes 01, 02, 03, 04, shifting by 24, 16, 8 and
        // then 0 and keeping the low byte each time.
        for (int shift = 24; shift >= 0; shift -= 8) {
            bytes[offset++] = (byte) (value >> shift);
        }
    }

    byte readByte() {
        return bytes[offset++];
    }

    byte readAdapterId() {
        return readByte();
    }

    void writeByte(byte value) {
        bytes[offset++] = value;
    }

    void writeBytes(byte[] source) {
        System.arraycopy(source, 0, bytes, offset, source.length);
        // System.arraycopy checks the bounds before it copies, so a source that does not fit
        // copies nothing and leaves offset unchanged.
        offset += source.length;
    }

    void seek(int position) {
        offset = position;
    }

    void read() {
    }

    Slot readEmbedded() {
        return null;
    }

    void skipHeader() {
    }

    void setIdentity(int id, int originalId, int length) {
        this.id = id;
    }

    int getID() {
        return id;
    }

    int getAddress() {
        return address;
    }

    int getLength() {
        return bytes.length;
    }

    int getLinkCount() {
        return 0;
    }

    ObjectContainerBase getContainer() {
        return container;
    }

    Transaction getTransaction() {
        return transaction;
    }

    void setTransaction(Transaction trans) {
        transaction = trans;
    }

    void copyTo(Slot target) {
        // The target gets its own copy of the bytes, so later writes to either slot do not affect
        // the other. The target's offset, id and address are left as they were.
        target.bytes = (byte[]) bytes.clone();
    }

    void setUuid(Object uuid) {
        this.uuid = uuid;
    }

    Object getUuid() {
        return uuid;
    }

    Object handler() {
        return null;
    }
}
