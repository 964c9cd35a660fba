package com.db4o;

/**
 * The configuration of one class; a stand-in behind the trial check.
 */
class ClassConfig {

    boolean isSimple() {
        return false;
    }
}
