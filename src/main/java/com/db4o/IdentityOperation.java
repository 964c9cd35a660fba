package com.db4o;

/**
 * The identity operation of a query; a stand-in behind the trial check.
 */
class IdentityOperation extends Constraint {
}
