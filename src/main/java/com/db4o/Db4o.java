package com.db4o;

import com.db4o.config.Configuration;
import com.db4o.ext.DatabaseFileLockedException;
import com.db4o.ext.MemoryFile;
import com.db4o.reflect.IReflect;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

/**
 * central static services for database files access and configuration.
 * <br><br>Allows creating db4o {@link ObjectServer} or {@link ObjectContainer} connections
 * and gives access to global Configuration settings.
 * 
 * @see com.db4o.config.Configuration
 */
public class Db4o {

	/**
	 * Must be declared before lock: initLock() runs during static init and passes config to
	 * Platform.initialize.
	 */
	static final ConfigImpl config = new ConfigImpl();
	
	private static SynchronizedContainerRegistry registry = new SynchronizedContainerRegistry();

    final static Object lock = initLock();    
    
    static String licenseKey  = "";

    private static final Object initLock() {
        Platform.initialize(config);
        return new Object();
    }
    
    private static boolean initialized;

	protected Db4o() {
	}
	
	public static void main(String[] arguments){
		System.out.println(version());
	}

	protected static Class classForName(String typeName) throws ClassNotFoundException{
	    return loadClass(null, typeName);
	}
	
	/**
	 * A class loader set on the container's configuration, or on the global one when stream is
	 * null, wins over Class.forName.
	 */
	static Class loadClass(ObjectContainerBase stream, String typeName) throws ClassNotFoundException{
		ConfigImpl streamConfig = stream == null ? config : stream.config;
		if(streamConfig.classLoader != null){
			return streamConfig.classLoader.loadClass(typeName);
		}
		return Class.forName(typeName);
	}
	
    /**
     * returns the global configuration used for open commands.
     *
     * @return the configuration context for database files
     * @see com.db4o.config.Configuration
     */
    public static Configuration configure(){
        return config;
    }

    /**
     * Prints the banner once. It does no locking itself, and callers hold lock.
     */
    protected static void ensureInit() {
        if (!initialized) {
            initialized = true;
            if (config.messageLevel >= 0) {
                new StreamLogger(null, 49, System.out);
                System.out.println("");
            }
        }
    }

    /**
     * always fails with message 54.
     * @param licensee the licensee name
     */
    public static void licensedTo(String licensee){
    	fail(54);
    	licenseKey = licensee;;
    }
    
    /**
     * A null configuration falls back to the global one. A stack trace is framed by messages 25
     * and 26.
     */
    protected static final void logError(ConfigImpl a_config, int a_msgID,String a_content, Throwable a_exc) {
        if (a_config == null) {
            a_config = config;
        }
        PrintStream l_err = a_config.errorStream();
        new StreamLogger(a_content, a_msgID, l_err);
        if (a_exc != null) {
            new StreamLogger(null, 25, l_err);
            a_exc.printStackTrace(l_err);
            new StreamLogger(null, 26, l_err, false);
        }
    }

    /**
     * Prints only when messageLevel is above 0, unlike the banner, which prints at 0.
     */
    protected static final void logMessage(ConfigImpl a_config, int a_msgID, String a_content) {
        if (a_config.messageLevel > 0) {
            new StreamLogger(a_content, a_msgID, a_config.outputStream());
        }
    }

    protected static final void throwVersionError() {
        fail(29);
    }

    protected static ObjectContainer openServletContainer(ServletContext servletContext, HttpSession ses, String a_fileName) {
        SessionDaemon d = (SessionDaemon) sessionDaemon(servletContext, ses);
        return d.open(ses, a_fileName);
    }
    
	/**
	 * A daemon stored by another class loader cannot be reused, so it is sent the terminate string
	 * through equals and removed.
	 */
	private static Object sessionDaemon(ServletContext servletContext, HttpSession ses) {
        boolean l_restart = false;
        ClassLoader l_ld = ses.getClass().getClassLoader();
        Object d = servletContext.getAttribute("Db4oServletDaemon");
        if (d != null) {
            // a daemon from another class loader has to be replaced
            if (!(d instanceof SessionDaemon)) {
                l_restart = true;
            } else if (((SessionDaemon) d).classLoader != l_ld) {
                l_restart = true;
            }
            if (l_restart) {
                d.equals("TERMINATE_db4o_SESSION");
                servletContext.removeAttribute("Db4oServletDaemon");
                d = null;
            }
        }
        if (d == null) {
            d = new SessionDaemon(servletContext, l_ld);
        }
        return d;
    }

	public static ObjectContainer openClient(String a_hostName, int port, String a_user, String a_password) throws UnknownHostException, IOException {
    	return openSocket(new Socket(a_hostName, port), a_user, a_password);
    }

	public static ObjectContainer openClient(InetAddress a_hostAddress, int port, String a_user, String a_password) throws IOException {
		return openSocket(new Socket(a_hostAddress, port), a_user, a_password);
	}
    
	private static ObjectContainer openSocket(Socket a_socket, String a_user, String a_password) throws IOException {
        synchronized (lock) {
            ensureInit();
            return new YapClient(a_socket, a_user, a_password);
        }
	}

	/**
	 * opens an {@link ObjectContainer} for a db4o database file.
	 *  
	 * @param uri the database file name
	 *
     * @return the opened {@link ObjectContainer}, or null once the trial period is over
	 * 
	 * @throws DatabaseFileLockedException when trying to open a file that is already opened.
	 */

    public static final ObjectContainer openFile(String uri) throws DatabaseFileLockedException {
		ObjectContainer container = null; 
		synchronized (lock) {
			// trial expiry date
			if (System.currentTimeMillis() > 1041358998804L) {
				logError(config, 0, null, null);
				return null;
			}
			ensureInit();
			container = registry.openContainer(uri);
		}
		return container;
    }


    /**
     * opens an in-memory {@link ObjectContainer}.
     * @param file the data source for this database session.<br>
     * If <code>null</code> is passed, an empty 
     * file will be created automatically.
     *
     * @return the new {@link ObjectContainer}, or null if it could not be opened
     */
    protected static final ObjectContainer openMemory(MemoryFile file) {
        // A null file is replaced by a new empty MemoryFile. Any failure while opening is logged
        // and gives null.
        synchronized (lock) {
            if (file == null) {
                file = new MemoryFile();
            }
            ObjectContainer oc = null;
            try {
                oc = new MemoryContainer(file);
            } catch (Throwable e) {
                logError(config, 4, "Memory File", e);
                return null;
            }
            if (oc != null) {
                logMessage(config, 5, "Memory File");
            }
            return oc;
        }
    }

	/**
	 * opens an {@link ObjectServer} on a db4o database file.
	 * 
	 * @param uri the database file name
	 * @param port the port to open for communication.
	 *
	 * @return {@link ObjectServer}, or null if the file could not be opened
	 * 
	 * @throws DatabaseFileLockedException when trying to open a file that is already opened.
	 *
	 * @see ObjectServer
	 */
	public static final ObjectServer openServer(String uri, int port) throws DatabaseFileLockedException {
        // openFile takes the same monitor again, which Java allows because monitors are reentrant.
        synchronized (lock) {
            ensureInit();
            ObjectContainer oc = openFile(uri);
            if (oc != null) {
                return new ServerImpl((FileContainer) oc, port);
            }
            return null;
        }
	}
	
    protected static void reset() {
    }
    
    protected static IReflect reflector(){
        return config.reflector;
    }
    
    protected static void bindContainer(ObjectContainer container){
    		((ObjectContainerBase)container).applyRenames(config);
    }

	static void registerCallback(ContainerVisitor callback) {
		registry.traverse(callback);
	}
	
	static void removeCallback(ContainerEntry entry) {
		registry.remove(entry);
	}
    
    static final void fail(int msgID){
    	throwRuntime(msgID, null);
    }
    
	/**
	 * Logs the message before throwing, so it reaches the error stream even if the exception is
	 * swallowed.
	 */
	static final void throwRuntime(int msgID, String msg){
		logError(config, msgID, msg, null);
		throw new RuntimeException(Messages.format(msgID, msg));
	}
        
    /**
     * Any failure while loading, creating or binding the container gives null.
     */
    protected static final ObjectContainer openWebStart(Object a_base) {
        ObjectContainer oc = null;
        try {
            oc = (ObjectContainer) Db4o.classForName("com.db4o.YapWebStart").newInstance();
            oc.equals(a_base);
            bindContainer(oc);
        } catch (Exception e) {
            oc = null;
        }
        return oc;
    }
	
    public static final String version() {
    	return "db4o 2.5.002" + " trial version";
    }
}
