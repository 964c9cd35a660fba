package com.db4o;

import com.db4o.ext.ExtObjectServer;

/**
 * the central db4o server interface.
 * <br><br>Create a server by passing an open database file with
 * {@link Db4o#openServer}
 */
public interface ObjectServer {
    
    /**
     * closes this server.
     * 
     * @see Db4o#openServer
     */
    public abstract boolean close();
    /**
     * accesses the extended ObjectServer API.
     * 
     * @return {@link ExtObjectServer}
     * @see ExtObjectServer
     */
    public abstract ExtObjectServer ext();

    /**
     * grants login access to a database file for a user.
     *
     * @param userName the user to grant the connecting privilege for
     * @param password the password to grant the connecting privilege for
     */
    public abstract void grantAccess(String userName, String password);
		
}
