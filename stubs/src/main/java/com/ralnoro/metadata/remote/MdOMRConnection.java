// Stand-in for the maker's platform interface com.ralnoro.metadata.remote.MdOMRConnection: a
// connection to a metadata server.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface MdOMRConnection
{
    void makeOMRConnection(String host, String port, String user, String password) throws RemoteException;

    void closeOMRConnection() throws RemoteException;

    void dispose();
}
