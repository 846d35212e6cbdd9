// Stand-in for the maker's platform interface com.ralnoro.metadata.remote.MdFactory: the remote
// metadata factory with its server connection.
package com.ralnoro.metadata.remote;

public interface MdFactory
{
    MdOMRConnection getConnection();

    MdOMIUtil getOMIUtil();

    void dispose();
}
