package com.db4o;

/**
 * The result of reading a nested object; a stand-in behind the trial check.
 */
class NestedResult {
}
