// Stand-in for the maker's platform class com.ralnoro.metadata.MetadataWorkspace: the connection
// to a metadata server. No metadata server can be had here, so connecting fails.
package com.ralnoro.metadata;

import java.rmi.RemoteException;

public class MetadataWorkspace
{
    private static final MetadataWorkspace WORKSPACE = new MetadataWorkspace();

    public static MetadataWorkspace getWorkspace()
    {
        return WORKSPACE;
    }

    public void makeOMRConnection(String host, String port, String user, String password)
            throws RemoteException, MdException
    {
        throw new MdException("No metadata server is available at " + host + ":" + port + ".");
    }
}
