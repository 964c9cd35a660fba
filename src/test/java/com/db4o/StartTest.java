/*
 * Checks that Db4o.main prints exactly one version line. It captures System.out in a buffer and
 * restores the original stream in finally, so a failure cannot leave later tests writing into the
 * buffer.
 */
package com.db4o;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class StartTest {

    @Test
    public void mainPrintsTheVersionLine() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Db4o.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("db4o 2.5.002 trial version", printed.toString().trim());
    }
}
