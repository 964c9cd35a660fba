package com.db4o;

/**
 * The io adapter a container starts with.
 */
class BuiltinHandler {
}
