// Part of the stand-in for the maker's remote analytics server (see LocalServer): the base of the
// server objects it serves in this process; the class factory hands each its connection.
package com.ralnoro.sasserver;

import com.ralnoro.rmi.Connection;
import com.ralnoro.rmi.RemoteBaseClient;
import com.ralnoro.rmi.Rocf;

public abstract class LocalClient implements RemoteBaseClient
{
    private transient Rocf factory;
    private transient Connection connection;

    public Rocf _RemoteObject_getClassFactory()
    {
        return factory;
    }

    public Connection _RemoteObject_getContext()
    {
        return connection;
    }

    public void _RemoteObject_setContext(Rocf factory, Connection connection)
    {
        this.factory = factory;
        this.connection = connection;
    }

    public Connection getConnection()
    {
        return connection;
    }
}
