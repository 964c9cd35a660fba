package com.db4o;

/**
 * The like operation of a query; a stand-in behind the trial check.
 */
class LikeOperation extends Constraint {
}
