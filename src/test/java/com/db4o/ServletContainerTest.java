/*
 * Tests Db4o.openServletContainer against dynamic-proxy ServletContext and HttpSession objects.
 * The context proxy keeps its attributes in a plain map so the test can read the registered
 * SessionDaemon, and the session proxy returns null for every call. The tests check that a daemon
 * is registered and reused on the next open, that a daemon of another class loader is replaced,
 * and that a foreign object under the daemon attribute is sent the terminate string before being
 * replaced.
 */
package com.db4o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ServletContainerTest {

    private final Map attributes = new HashMap();
    private ServletContext context;
    private HttpSession session;
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();

    @Before
    public void setUp() {
        Db4o.config.errStream = new PrintStream(err, true);
        context = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {ServletContext.class}, new InvocationHandler() {
                    // Only the attribute calls are modelled. Every other method returns null,
                    // which is also the void result of setAttribute and removeAttribute.
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("getAttribute")) {
                            return attributes.get(args[0]);
                        }
                        if (method.getName().equals("setAttribute")) {
                            attributes.put(args[0], args[1]);
                        } else if (method.getName().equals("removeAttribute")) {
                            attributes.remove(args[0]);
                        }
                        return null;
                    }
                });
        session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {HttpSession.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return null;
                    }
                });
    }

    @After
    public void tearDown() {
        Db4o.config.errStream = null;
    }

    private SessionDaemon daemon() {
        // Reads the daemon straight from the map, under the attribute name that SessionDaemon's
        // constructor registers.
        return (SessionDaemon) attributes.get("Db4oServletDaemon");
    }

    @Test
    public void oneDaemonIsRegisteredAndReused() {
        // The open itself gives null and logs message 0, yet the daemon stays registered.
        assertNull(Db4o.openServletContainer(context, session, "web.yap"));
        SessionDaemon first = daemon();
        // getClass is not routed through the handler and returns the proxy class, so its loader is
        // the one passed to newProxyInstance in setUp.
        assertSame(session.getClass().getClassLoader(), first.classLoader);
        assertTrue(err.toString().contains(Messages.get(0)));
        assertNull(Db4o.openServletContainer(context, session, "web.yap"));
        assertSame(first, daemon());
    }

    @Test
    public void daemonOfAnotherClassLoaderIsReplaced() {
        // Constructing the daemon registers it in the context, so this stale daemon sits in the
        // attribute with a loader different from the session's.
        SessionDaemon stale = new SessionDaemon(context, new ClassLoader() {
        });
        Db4o.openServletContainer(context, session, "web.yap");
        assertNotSame(stale, daemon());
        assertSame(session.getClass().getClassLoader(), daemon().classLoader);
    }

    @Test
    public void foreignAttributeIsTerminatedAndReplaced() {
        final Object[] received = new Object[1];
        attributes.put("Db4oServletDaemon", new Object() {
            // Records the argument and returns false, showing that openServletContainer calls
            // equals with the terminate string, to which SessionDaemon.equals responds by closing
            // its containers.
            public boolean equals(Object obj) {
                received[0] = obj;
                return false;
            }
        });
        Db4o.openServletContainer(context, session, "web.yap");
        assertEquals("TERMINATE_db4o_SESSION", received[0]);
        assertTrue(daemon() instanceof SessionDaemon);
    }
}
