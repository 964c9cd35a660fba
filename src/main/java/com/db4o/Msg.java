/*
 * Message kinds are single shared instances kept in static fields. Most are plain Msg; a few are
 * subclasses for id lists, object responses and blob streams. Every getWriter method returns this
 * same message regardless of its arguments, except getWriterForLength, which builds a new
 * IdListResponse. createCopy clones shallowly, so a copy shares its payload Slot with the original
 * until one of them is reassigned. Reading returns null and writing does nothing.
 */
package com.db4o;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A message between client and server; a stand-in behind the trial check.
 */
class Msg implements Cloneable {

    /**
     * Each constant is its own instance, so kinds can be told apart by reference identity. Because
     * every caller shares them, setting payload on one is seen by all users of that kind.
     */
    static final Msg ALLOCATE_SLOT = new Msg();
    static final Msg CLASS_BY_NAME = new Msg();
    static final Msg CLOSE = new Msg();
    static final Msg COMMIT = new Msg();
    static final Msg DELETE = new Msg();
    static final Msg GET = new Msg();
    static final Msg GET_ALL = new Msg();
    static final Msg HEADER = new Msg();
    static final Msg ID_BLOCK = new Msg();
    static final Msg ID_LIST = new Msg();
    static final Msg ID_RESULT = new Msg();
    static final Msg INIT_CLIENT = new Msg();
    static final Msg INIT_RESULT = new Msg();
    static final Msg LOGIN = new Msg();
    static final Msg LOGOFF = new Msg();
    static final Msg MULTIPLE_RESPONSE = new IdListResponse();
    static final Msg NEXT_ID = new Msg();
    static final Msg OBJECT_RESPONSE = new ResponseReader();
    static final Msg OK = new Msg();
    static final Msg PREFETCH_IDS = new Msg();
    static final Msg QUERY = new Msg();
    static final Msg READ_BLOB = new BlobStreamer.BlobWriter();
    static final Msg READ_MULTIPLE = new Msg();
    static final Msg READ_OBJECT = new Msg();
    static final Msg RECONNECT = new Msg();
    static final Msg RESERVE_IDS = new Msg();
    static final Msg RESUME_SESSION = new Msg();
    static final Msg ROLLBACK = new Msg();
    static final Msg SLOT_DATA = new Msg();
    static final Msg SWITCH_TO_FILE = new Msg();
    static final Msg SWITCH_TO_MAIN_FILE = new Msg();
    static final Msg USER_MESSAGE = new Msg();
    static final Msg WRITE_BLOB = new BlobStreamer.BlobReader();
    static final Msg WRITE_CLASS = new Msg();
    static final Msg WRITE_OBJECT = new Msg();
    static final Msg WRITE_SLOT = new Msg();
    static final Msg BLOB = new Msg();
    static final Msg FAILED = new Msg();

    /**
     * The slot this message carries; getResultSlot returns it, and it is null until set.
     */
    Slot payload;

    static Msg read(ObjectContainerBase container, InputStream in) {
        return null;
    }

    void write(ObjectContainerBase container, OutputStream out) {
    }

    Msg getWriterForString(ObjectContainerBase container, String str) {
        return this;
    }

    Msg getWriterForInt(ObjectContainerBase container, int value) {
        return this;
    }

    Msg getWriterForInts(ObjectContainerBase container, int value, int value2) {
        return this;
    }

    Msg getWriterForIds(ObjectContainerBase container, int[] ids, int count) {
        return this;
    }

    /**
     * Unlike the other writer methods, this one returns a fresh IdListResponse on each call, with
     * its container field left null.
     */
    IdListResponse getWriterForLength(ObjectContainerBase container, int length) {
        return new IdListResponse();
    }

    Msg getWriter(Slot slot) {
        return this;
    }

    Msg getWriterForClass(ClassMetadata clazz, Slot slot) {
        return this;
    }

    Msg getWriterForObject(Slot slot, Object owner) {
        return this;
    }

    Msg withLength(ObjectContainerBase container, int length) {
        return this;
    }

    Slot getResultSlot() {
        return payload;
    }

    Msg createCopy() {
        // Object.clone copies fields one for one, so the copy refers to the same payload slot.
        // Since Msg implements Cloneable, this catch is not reached.
        try {
            return (Msg) clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    void writeHeader(YapClient client, OutputStream out) {
    }

    void writeTrailer(YapClient client) {
    }
}
