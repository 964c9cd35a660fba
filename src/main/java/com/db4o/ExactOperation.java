package com.db4o;

/**
 * An operation that matches exactly of a query; a stand-in behind the trial check.
 */
class ExactOperation extends Constraint {
}
