package com.db4o;

/**
 * A filtering operation of a query; a stand-in behind the trial check.
 */
class Filter extends Constraint {
}
