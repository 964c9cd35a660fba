package com.db4o;

/**
 * Constants of the library; a stand-in behind the trial check.
 */
final class Constants {

    static String LICENSE;
}
