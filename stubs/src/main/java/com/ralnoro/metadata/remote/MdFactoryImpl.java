// Stand-in for the maker's platform class com.ralnoro.metadata.remote.MdFactoryImpl: the remote
// metadata factory. No metadata server can be had here, so connecting fails.
package com.ralnoro.metadata.remote;

import java.rmi.ConnectException;

public class MdFactoryImpl implements MdFactory
{
    private final MdOMRConnection connection = new MdOMRConnection()
    {
        public void makeOMRConnection(String host, String port, String user, String password) throws ConnectException
        {
            throw new ConnectException("No metadata server is available at " + host + ":" + port + ".");
        }

        public void closeOMRConnection()
        {
        }

        public void dispose()
        {
        }
    };

    public MdFactoryImpl(boolean debug)
    {
    }

    public MdOMRConnection getConnection()
    {
        return connection;
    }

    public MdOMIUtil getOMIUtil()
    {
        throw new IllegalStateException("Not connected to a metadata server.");
    }

    public void dispose()
    {
    }
}
