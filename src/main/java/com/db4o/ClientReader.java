package com.db4o;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads the server's messages for a client; a stand-in behind the trial check.
 */
class ClientReader {

    private boolean closed;

    ClientReader(YapClient client, MessageQueue queue, InputStream in, OutputStream out) {
    }

    void start() {
    }

    void close() {
        closed = true;
    }

    boolean isClosed() {
        return closed;
    }
}
