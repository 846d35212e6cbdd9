// Stand-in for the maker's platform interface com.ralnoro.metadata.remote.Root: the base of the
// metadata server's (JOMA) object types.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Root {
    /** The store the object was read into. */
    MdObjectStore getObjectStore() throws RemoteException;
}
