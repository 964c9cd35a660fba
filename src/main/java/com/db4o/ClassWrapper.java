package com.db4o;

/**
 * Class metadata that stands for another; a stand-in behind the trial check.
 */
class ClassWrapper extends ClassMetadata {

    ClassMetadata target;
}
