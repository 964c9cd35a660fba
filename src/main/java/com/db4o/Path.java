package com.db4o;

/**
 * The path of fields to a query's constraint; a stand-in behind the trial check.
 */
class Path {
}
