package com.db4o.ext;

/**
 * the extended object server interface.
 */
public interface ExtObjectServer {
}
