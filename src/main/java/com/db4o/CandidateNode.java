package com.db4o;

/**
 * A candidate slot of an ObjectCandidates list; a stand-in behind the trial check.
 */
class CandidateNode extends Node {

    final int offset;
    final int length;
    boolean evaluated;

    CandidateNode(ObjectCandidates list, int offset, int length) {
        this.offset = offset;
        this.length = length;
    }

    void unlink() {
    }
}
