package com.db4o.ext;

/**
 * the extended object container interface.
 */
public interface ExtObjectContainer {
}
