package com.db4o;

/**
 * The comparison of a null value.
 */
class NullComparison extends Comparison {
}
