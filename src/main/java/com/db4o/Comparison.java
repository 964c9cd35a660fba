package com.db4o;

/**
 * Orders query results; one with no basis to order by finds everything equal.
 */
class Comparison {

    int compareTo(Comparison other) {
        return 0;
    }
}
