package com.db4o;

/**
 * A configuration that gives each container its own copy.
 */
interface CloneableConfig {

    Object cloneObject(ObjectContainerBase container);
}
