package com.db4o;

/**
 * The lock time in a database file's header.
 */
final class FileHeader {

    static void writeLockTime(long time, Slot slot) {
        encodeLockTime(time, slot.bytes);
    }

    /**
     * Writes the time as 8 bytes, big-endian.
     */
    static void encodeLockTime(long time, byte[] bytes) {
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (time >> (56 - 8 * i));
        }
    }
}
