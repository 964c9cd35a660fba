package com.db4o;

import com.db4o.config.Configuration;
import com.db4o.reflect.IReflect;

import java.io.PrintStream;

/**
 * The settings of the library and of each container; a container works on its own copy.
 */
class ConfigImpl implements Configuration, CloneableConfig, Cloneable {

    ClassLoader classLoader;
    IReflect reflector;
    int messageLevel;

    byte ioAdapterId;
    boolean encrypt;
    String password;

    boolean strictMode;
    boolean blockAutoCommit;
    boolean autoCommit;
    boolean cacheEnabled;
    boolean lockFile;
    boolean readOnly;

    ObjectList renames;
    String blobPath;

    /**
     * Where errors and messages go; null means System.err and System.out.
     */
    PrintStream errStream;
    PrintStream outStream;

    PrintStream errorStream() {
        return errStream != null ? errStream : System.err;
    }

    PrintStream outputStream() {
        return outStream != null ? outStream : System.out;
    }

    PrintStream getLogStream() {
        return outputStream();
    }

    ClassConfig classConfig(String className) {
        return null;
    }

    void release() {
    }

    void setBlobPath(String path) {
        blobPath = path;
    }

    public Object cloneObject(ObjectContainerBase container) {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
