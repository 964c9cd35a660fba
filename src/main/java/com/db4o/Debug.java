/*
 * Holds the debug switches read across the package: mostly compile-time constant flags, plus
 * mutable statics for verbose message output and for holding the server, client and message queue
 * under debugging.
 */
package com.db4o;

/**
 * debug properties used throughout db4o.
 * 
 */
final class Debug {
    public static final boolean atHome = false;
    public static final boolean newQueries = false;
    public static final boolean weakReferences = true;
    public static final boolean arrayTypes = true;
    public static final boolean verbose = false;
    
    public static final boolean fly = false;
    public static final boolean fakeServer = false;
    
    /** switch on for verbose output of messages */
    static boolean messages = false;
    
    public static final boolean nio = true;
    
    static final boolean lockFile = true;
    
    static final boolean longTimeOuts = false;
    
    /**
     * Unlike the final flags, these fields can be assigned at run time to keep live stream and
     * queue references.
     */
    static FileContainer serverStream;
    static YapClient clientStream;
    
    static MessageQueue clientMessageQueue;
}
