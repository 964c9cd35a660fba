package com.db4o;

/**
 * Resolves the encoded names of the time check; a stand-in behind the trial check that resolves
 * none.
 */
final class Symbols {

    static String resolve(String symbol) {
        return null;
    }
}
