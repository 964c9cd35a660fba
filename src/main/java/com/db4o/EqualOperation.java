package com.db4o;

/**
 * The equal operation of a query; a stand-in behind the trial check.
 */
class EqualOperation extends Constraint {
}
