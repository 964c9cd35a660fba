/*
 * Tests the static entry points of Db4o by sending its configured error and output streams, and
 * System.out, into byte buffers, then checking which numbered Messages appear where. Each test
 * first clears Db4o's static initialized flag through reflection so startup output runs again.
 * restore puts back System.out and clears the stream, level and class-loader settings that tests
 * change, because Db4o.config is static and shared by every test in the JVM.
 */
package com.db4o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.db4o.ext.MemoryFile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FrontClassTest {

    private final ByteArrayOutputStream err = new ByteArrayOutputStream();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Kept separate from config.outStream because the banner is expected on System.out itself.
     */
    private final ByteArrayOutputStream systemOut = new ByteArrayOutputStream();
    private PrintStream savedOut;

    @Before
    public void capture() throws Exception {
        Db4o.config.errStream = new PrintStream(err, true);
        Db4o.config.outStream = new PrintStream(out, true);
        savedOut = System.out;
        System.setOut(new PrintStream(systemOut, true));
        setInitialized(false);
    }

    @After
    public void restore() {
        System.setOut(savedOut);
        Db4o.config.errStream = null;
        Db4o.config.outStream = null;
        Db4o.config.messageLevel = 0;
        Db4o.config.classLoader = null;
    }

    private static void setInitialized(boolean value) throws Exception {
        Field initialized = Db4o.class.getDeclaredField("initialized");
        // setAccessible lets the test write the field whatever its access, and the target is null
        // because the field is static.
        initialized.setAccessible(true);
        initialized.setBoolean(null, value);
    }

    @Test
    public void bannerIsPrintedOnceAtLevelZeroAndAbove() {
        Db4o.openServer("banner.yap", 0);
        // Opening twice checks that message 49 appears at most once, since indexOf equals
        // lastIndexOf only for a single occurrence or none. The next assertion rules out none.
        Db4o.openServer("banner.yap", 0);
        String printed = systemOut.toString();
        assertEquals(printed.indexOf(Messages.get(49)), printed.lastIndexOf(Messages.get(49)));
        assertTrue(printed.contains("[" + Db4o.version()));
    }

    @Test
    public void bannerIsNotPrintedBelowLevelZero() {
        // Level -1 is below zero, so no banner may be printed.
        Db4o.config.messageLevel = -1;
        Db4o.openServer("banner.yap", 0);
        assertFalse(systemOut.toString().contains(Messages.get(49)));
    }

    @Test
    public void licensedToLogsAndThrowsMessage54() {
        try {
            // licensedTo must both throw with message 54 and log it to errStream.
            Db4o.licensedTo("someone");
            fail();
        } catch (RuntimeException e) {
            assertEquals(Messages.get(54), e.getMessage());
        }
        assertTrue(err.toString().contains(Messages.get(54)));
    }

    @Test
    public void openFileIsRefusedWithMessage0() {
        assertNull(Db4o.openFile("people.yap"));
        assertTrue(err.toString().contains(Messages.get(0)));
    }

    @Test
    public void openServerGivesNullAfterBannerAndMessage0() {
        assertNull(Db4o.openServer("people.yap", 4488));
        assertTrue(systemOut.toString().contains(Messages.get(49)));
        assertTrue(err.toString().contains(Messages.get(0)));
    }

    @Test
    public void openClientConnectsAndIsRefused() throws Exception {
        // A listening loopback socket with a backlog of 5 completes the TCP connection without
        // accept, so the ExpiredException with message 0 comes from Db4o after connecting, not
        // from a network failure.
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        try {
            Db4o.openClient("127.0.0.1", server.getLocalPort(), "user", "password");
            fail();
        } catch (ExpiredException e) {
            assertEquals(Messages.get(0), e.getMessage());
        }
        try {
            // The InetAddress overload must be refused the same way.
            Db4o.openClient(InetAddress.getLoopbackAddress(), server.getLocalPort(), "user", "password");
            fail();
        } catch (ExpiredException e) {
            assertEquals(Messages.get(0), e.getMessage());
        } finally {
            server.close();
        }
    }

    @Test(expected = IOException.class)
    public void openClientWithoutServerFails() throws Exception {
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        int port = server.getLocalPort();
        // Closing the socket right away leaves nothing listening on the free port, so connecting
        // must fail with an IOException.
        server.close();
        Db4o.openClient("127.0.0.1", port, "user", "password");
    }

    @Test
    public void openMemoryLogsTheRefusalWithItsStackTrace() {
        assertNull(Db4o.openMemory(null));
        // Both a null and an empty MemoryFile must give null.
        assertNull(Db4o.openMemory(new MemoryFile()));
        String logged = err.toString();
        int open = logged.indexOf(Messages.get(4, "Memory File"));
        int trace = logged.indexOf(ExpiredException.class.getName() + ": " + Messages.get(0));
        // The order checked is message 4 naming the memory file, then message 25, then the
        // ExpiredException trace line carrying message 0, then message 26.
        assertTrue(open >= 0);
        assertTrue(logged.indexOf(Messages.get(25)) > open);
        assertTrue(trace > logged.indexOf(Messages.get(25)));
        assertTrue(logged.indexOf(Messages.get(26)) > trace);
        // Message 5 must not reach outStream at level 0.
        assertFalse(out.toString().contains(Messages.get(5)));
    }

    @Test
    public void openWebStartGivesNull() throws Exception {
        // YapWebStart must load by name and be an ObjectContainer, even though openWebStart gives
        // null.
        assertTrue(ObjectContainer.class.isAssignableFrom(Db4o.classForName("com.db4o.YapWebStart")));
        assertNull(Db4o.openWebStart(new Object()));
    }

    @Test
    public void classForNameUsesTheConfiguredClassLoader() throws Exception {
        final String[] asked = new String[1];
        // The loader records the name it is asked for, showing that classForName goes through
        // config.classLoader. It delegates to super, so String still resolves.
        Db4o.config.classLoader = new URLClassLoader(new URL[0]) {
            public Class loadClass(String name) throws ClassNotFoundException {
                asked[0] = name;
                return super.loadClass(name);
            }
        };
        assertEquals(String.class, Db4o.classForName("java.lang.String"));
        assertEquals("java.lang.String", asked[0]);
        assertTrue(Db4o.reflector().methodCallsSupported());
    }

    @Test
    public void throwVersionErrorThrowsMessage29() {
        try {
            Db4o.throwVersionError();
            fail();
        } catch (RuntimeException e) {
            assertEquals(Messages.get(29), e.getMessage());
        }
    }

    @Test
    public void logMessagePrintsOnlyAboveLevelZero() {
        // At level 0, message 5 is not printed. At level 1 it is, formatted with the file name.
        Db4o.logMessage(Db4o.config, 5, "quiet.yap");
        assertFalse(out.toString().contains("quiet.yap"));
        Db4o.config.messageLevel = 1;
        Db4o.logMessage(Db4o.config, 5, "loud.yap");
        assertTrue(out.toString().contains(Messages.get(5, "loud.yap")));
    }

    @Test
    public void logErrorWithoutConfigUsesTheGlobalOne() {
        // With a null config, the error reaches the global errStream, and message 25, which opens
        // the trace in the memory-file log, must not appear.
        Db4o.logError(null, 13, null, null);
        assertTrue(err.toString().contains(Messages.get(13)));
        assertFalse(err.toString().contains(Messages.get(25)));
    }
}
