// Stand-in for the maker's platform class com.ralnoro.rmi.RemoteDesignTimeBaseClient: the saved,
// not yet connected form of a remote object in a saved window. Rocf turns it into a live client of
// the remote interface it names.
package com.ralnoro.rmi;

import java.io.Serializable;

public class RemoteDesignTimeBaseClient implements Serializable
{
    private final String remoteInterface;

    public RemoteDesignTimeBaseClient(String remoteInterface)
    {
        this.remoteInterface = remoteInterface;
    }

    public String getRemoteInterface()
    {
        return remoteInterface;
    }

    protected IllegalStateException notConnected()
    {
        return new IllegalStateException(RB.getStringResource("RemoteDesignTimeBaseClient.notConnected.txt"));
    }
}
