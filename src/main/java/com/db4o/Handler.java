package com.db4o;

/**
 * A type handler.
 */
interface Handler {
}
