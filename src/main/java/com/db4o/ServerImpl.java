package com.db4o;

import com.db4o.ext.ExtObjectServer;

/**
 * A server on a database file; a stand-in behind the trial check.
 */
class ServerImpl implements ObjectServer {

    private final FileContainer container;

    ServerImpl(FileContainer container, int port) {
        this.container = container;
    }

    public boolean close() {
        return container.close();
    }

    public ExtObjectServer ext() {
        return null;
    }

    public void grantAccess(String userName, String password) {
    }
}
