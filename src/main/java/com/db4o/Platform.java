package com.db4o;

/**
 * Services that depend on the Java platform.
 */
final class Platform {

    /**
     * Gives the global configuration the platform's reflector.
     */
    static void initialize(ConfigImpl config) {
        config.reflector = new Reflect();
    }

    static long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Licence keys are not made by this trial version.
     */
    static String encodeKey(long value) {
        return null;
    }
}
