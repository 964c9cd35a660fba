package com.db4o;

/**
 * The contains operation of a query; a stand-in behind the trial check.
 */
class ContainsOperation extends Constraint {
}
