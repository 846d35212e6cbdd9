// Stand-in for the maker's platform class com.ralnoro.rmi.Rocf: the remote object class factory
// of a Connection. newInstance(interface, connection) creates the server object for a remote
// interface. The server classes are named, per interface, in the classpath resources
// META-INF/ralnoro-rocf.properties (interface name = server class name); they run in this
// process. An interface without a server fails with ClassNotFoundException.
package com.ralnoro.rmi;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

public class Rocf
{
    static final String SERVERS = "META-INF/ralnoro-rocf.properties";

    public Object newInstance(Class remoteInterface, Connection connection) throws Exception
    {
        if (connection != null)
            connection.connect(); // only this machine's local server answers
        String server = serverClassName(remoteInterface.getName());
        if (server == null)
            throw new ClassNotFoundException("No server for " + remoteInterface.getName() + " in " + SERVERS);
        ClassLoader cl = remoteInterface.getClassLoader();
        Object o = Class.forName(server, true, cl).getDeclaredConstructor().newInstance();
        if (!remoteInterface.isInstance(o))
            throw new ClassCastException(server + " does not implement " + remoteInterface.getName());
        if (o instanceof RemoteBaseClient)
            ((RemoteBaseClient) o)._RemoteObject_setContext(this, connection);
        made.add(o);
        return o;
    }

    private static String serverClassName(String interfaceName) throws IOException
    {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null)
            cl = Rocf.class.getClassLoader();
        Enumeration<URL> e = cl.getResources(SERVERS);
        while (e.hasMoreElements())
        {
            Properties p = new Properties();
            try (InputStream in = e.nextElement().openStream())
            {
                p.load(in);
            }
            if (p.getProperty(interfaceName) != null)
                return p.getProperty(interfaceName).trim();
        }
        return null;
    }

    private final java.util.List<Object> made = new java.util.ArrayList<>();

    public Rocf()
    {
    }

    public Rocf(java.applet.Applet applet)
    {
    }

    /** Makes the live object of a saved (design time) one. */
    public Object newInstance(Connection connection, RemoteDesignTimeBaseClient designTime) throws Exception
    {
        return newInstance(Class.forName(designTime.getRemoteInterface(), true, designTime.getClass().getClassLoader()), connection);
    }

    /** Stops every remote object this factory made. */
    public void stop()
    {
        for (Object o : made)
            if (o instanceof RemoteBaseClient)
                ((RemoteBaseClient) o).stop();
        made.clear();
    }
}
