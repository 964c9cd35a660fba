/*
 * Maps a message number to its text through a fixed table of 55 entries, filled once in a static
 * block. get and format append an optional detail after the text, separated by one space. Numbers
 * with no entry, such as 6, 7 or 15, hold null.
 */
package com.db4o;

/**
 * The texts of the numbered messages; a detail, when given, follows the text.
 */
final class Messages {

    /**
     * Valid numbers run from 0 to 54; a larger or negative number throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] texts = new String[55];

    static {
        texts[0] = "This trial version has expired.";
        texts[1] = "The evaluation period is over; no database file can be opened.";
        texts[2] = "Closing";
        texts[3] = "Closed";
        texts[4] = "Could not open";
        texts[5] = "Opened";
        texts[8] = "Renamed";
        texts[9] = "Could not rename, the name is already taken:";
        texts[10] = "Applying the renames failed.";
        texts[11] = "Could not close the database file.";
        texts[12] = "Could not open the database file";
        texts[13] = "Could not read from the database file.";
        texts[14] = "Creating a new database file";
        texts[16] = "Could not write to the database file.";
        texts[18] = "An unexpected error closed the container.";
        texts[20] = "The container is closed:";
        texts[21] = "No database file name was given.";
        texts[24] = "The container was closed while calls were still running.";
        texts[25] = "Stack trace:";
        texts[26] = "End of stack trace.";
        texts[29] = "The database file was written by an incompatible version.";
        texts[36] = "Connected:";
        texts[38] = "The blob has no file name.";
        texts[39] = "The file of the blob does not exist.";
        texts[40] = "No free file name was found for the blob.";
        texts[41] = "File not found:";
        texts[42] = "The server refused the request.";
        texts[43] = "The blob holds no data.";
        texts[44] = "The operation failed and the container was closed.";
        texts[49] = "Trial version for evaluation only.";
        texts[50] = "Closing a container that is no longer referenced:";
        texts[51] = "The licence record of this database is not valid.";
        texts[54] = "This trial version cannot be licensed.";
    }

    static String get(int id) {
        return get(id, null);
    }

    static String get(int id, String detail) {
        // With no detail the text is returned unchanged; for example, get(41, "x.db") yields "File
        // not found: x.db". For a number with no entry and a detail, string concatenation yields
        // "null" followed by a space and the detail.
        return detail == null ? texts[id] : texts[id] + " " + detail;
    }

    static String format(int id, String detail) {
        return get(id, detail);
    }
}
