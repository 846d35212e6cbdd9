// Stand-in for the maker's platform type com.ralnoro.rmi.RemoteBaseClient: a remote object
// created by a class factory (Rocf) over a Connection; it knows both.
package com.ralnoro.rmi;

public interface RemoteBaseClient
{
    Rocf _RemoteObject_getClassFactory();

    Connection _RemoteObject_getContext();

    /** Called by the class factory that created the object. */
    void _RemoteObject_setContext(Rocf factory, Connection connection);

    /** Releases the remote object. */
    default void stop()
    {
    }
}
