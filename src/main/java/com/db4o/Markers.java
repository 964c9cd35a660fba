package com.db4o;

/**
 * Marker objects put in a container's queues.
 */
final class Markers {

    static final Object START = new Object();
}
