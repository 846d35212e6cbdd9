// Stand-in for the maker's platform interface
// com.ralnoro.services.information.InformationServiceInterface: finds and makes metadata objects.
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;

public interface InformationServiceInterface {
    /** The object at the path, or null when there is none. */
    MetadataInterface getObjectByPath(UserContextInterface user, PathUrl path) throws ServiceException, RemoteException;

    /** A new object of the type in the repository; it is stored by its update(). */
    MetadataInterface newMetadata(UserContextInterface user, String name, RepositoryInterface repository, String type) throws ServiceException, RemoteException;

    /** Keeps the service to this process (no cluster notifications). */
    void setIsolated();

    /** The objects the filter accepts, in all repositories the user can see. */
    default java.util.List search(UserContextInterface user, FilterInterface filter) throws ServiceException, RemoteException {
        throw new UnsupportedOperationException("InformationServiceInterface.search: not available in this stand-in");
    }

    default void setOption(int a0, Integer a1) {
        throw new UnsupportedOperationException("InformationServiceInterface.setOption: not available in this stand-in");
    }

    default void setOption(int a0, int a1) {
        throw new UnsupportedOperationException("InformationServiceInterface.setOption: not available in this stand-in");
    }
}
