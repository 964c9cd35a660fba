package com.db4o;

/**
 * A rename of a class, or of a field in rClass, from rFrom to rTo; stored once applied.
 */
class Rename {

    String rClass;
    String rFrom;
    String rTo;

    Rename(String rClass, String rFrom, String rTo) {
        this.rClass = rClass;
        this.rFrom = rFrom;
        this.rTo = rTo;
    }
}
