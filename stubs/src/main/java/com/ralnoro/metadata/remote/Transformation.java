// Stand-in for the maker's platform interface com.ralnoro.metadata.remote.Transformation: a
// transformation object of the metadata server (JOMA).
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Transformation extends Root {
    void setTransformRole(String role) throws MdException, RemoteException;

    /** Writes the changed attributes back to the server. */
    void updateMetadataAll() throws MdException, RemoteException;

    default String getTransformRole() {
        throw new UnsupportedOperationException("Transformation.getTransformRole: not available in this stand-in");
    }
}
