package com.db4o;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

/**
 * Opens the containers of one servlet context; it registers itself in the context under the
 * attribute Db4o looks for.
 */
class SessionDaemon {

    final ClassLoader classLoader;
    private final ObjectList containers = new ObjectList();

    SessionDaemon(ServletContext context, ClassLoader classLoader) {
        this.classLoader = classLoader;
        context.setAttribute("Db4oServletDaemon", this);
    }

    /**
     * Opens the file for the session; the container is kept until the daemon is terminated.
     */
    ObjectContainer open(HttpSession session, String fileName) {
        ObjectContainer container = Db4o.openFile(fileName);
        if (container != null) {
            containers.add(container);
        }
        return container;
    }

    /**
     * The terminate string closes every container this daemon opened.
     */
    public boolean equals(Object obj) {
        if ("TERMINATE_db4o_SESSION".equals(obj)) {
            ObjectIterator i = containers.iterator();
            while (i.hasNext()) {
                ((ObjectContainerBase) i.next()).close();
            }
            containers.clear();
            return false;
        }
        return this == obj;
    }
}
