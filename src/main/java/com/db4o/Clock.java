package com.db4o;

import java.util.Date;

/**
 * The current time as text for the log header.
 */
final class Clock {

    static String now() {
        return new Date().toString();
    }
}
