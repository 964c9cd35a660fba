package com.db4o;

import java.io.RandomAccessFile;

/**
 * Locks of database files; a stand-in behind the trial check.
 */
final class FileLocks {

    static void lock(RandomAccessFile file) {
    }

    static void unlock(RandomAccessFile file) {
    }
}
