package com.db4o.ext;

/**
 * the extended interface of a client connection.
 */
public interface ExtClient {
}
