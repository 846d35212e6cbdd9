// Stand-in for the maker's platform interface com.ralnoro.services.information.RepositoryInterface:
// one metadata repository.
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

public interface RepositoryInterface {
    String getName();

    String getUniqueId();

    /** The objects of the repository that the filter accepts. */
    List search(FilterInterface filter) throws ServiceException, RemoteException;

    default com.ralnoro.services.information.browse.BrowseMetadataInterface browseFetch(String a0, com.ralnoro.services.information.FilterInterface a1) {
        throw new UnsupportedOperationException("RepositoryInterface.browseFetch: not available in this stand-in");
    }

    default java.util.List browseFolder(String a0, com.ralnoro.services.information.FilterInterface a1) {
        throw new UnsupportedOperationException("RepositoryInterface.browseFolder: not available in this stand-in");
    }

    default java.util.List browseFolderRecursive(String a0, com.ralnoro.services.information.FilterInterface a1) {
        throw new UnsupportedOperationException("RepositoryInterface.browseFolderRecursive: not available in this stand-in");
    }

    default java.util.List browseSearch(com.ralnoro.services.information.FilterInterface a0) throws java.rmi.RemoteException {
        throw new UnsupportedOperationException("RepositoryInterface.browseSearch: not available in this stand-in");
    }

    default java.util.List browseSearch(com.ralnoro.services.information.metadata.ChannelFilter a0) throws java.rmi.RemoteException {
        throw new UnsupportedOperationException("RepositoryInterface.browseSearch: not available in this stand-in");
    }

    default String getHost() {
        throw new UnsupportedOperationException("RepositoryInterface.getHost: not available in this stand-in");
    }

    default Object getISName() {
        throw new UnsupportedOperationException("RepositoryInterface.getISName: not available in this stand-in");
    }

    default Object getObjectByPath(com.ralnoro.services.information.metadata.PathUrl a0) throws ServiceException, RemoteException {
        throw new UnsupportedOperationException("RepositoryInterface.getObjectByPath: not available in this stand-in");
    }
}
