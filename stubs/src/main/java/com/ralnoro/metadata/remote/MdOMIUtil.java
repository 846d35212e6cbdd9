// Stand-in for the maker's platform interface com.ralnoro.metadata.remote.MdOMIUtil: queries on
// the connected metadata server.
package com.ralnoro.metadata.remote;

import com.ralnoro.metadata.CMetadata;

import java.rmi.RemoteException;

public interface MdOMIUtil
{
    CMetadata getFoundationRepository() throws RemoteException;
}
