// Stand-in for the maker's platform interface com.ralnoro.services.information.ServerInterface: a
// metadata server as one user sees it.
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;
import java.util.List;

public interface ServerInterface {
    /** The home folder of the named user (null: this user) of the given kind (the filter may be null). */
    FolderInterface getHomeFolder(String userName, UserFolderType type, Filter filter) throws ServiceException, RemoteException;

    /** The object of a key "<identifier>/<Type>". */
    MetadataInterface fetch(String key) throws ServiceException, RemoteException;

    List getRepositories(boolean refresh) throws ServiceException, RemoteException;

    List<RepositoryInfo> getRepositoryInfo() throws ServiceException, RemoteException;

    RepositoryInterface getFoundationRepository() throws ServiceException, RemoteException;

    default com.ralnoro.services.user.UserIdentityInterface generatePassword(String a0) {
        throw new UnsupportedOperationException("ServerInterface.generatePassword: not available in this stand-in");
    }

    default String getDomain() {
        throw new UnsupportedOperationException("ServerInterface.getDomain: not available in this stand-in");
    }

    default String getHost() {
        throw new UnsupportedOperationException("ServerInterface.getHost: not available in this stand-in");
    }

    /** The object at the path, or null when there is none. */
    default MetadataInterface getObjectByPath(com.ralnoro.services.information.metadata.PathUrl path) throws ServiceException, RemoteException {
        throw new UnsupportedOperationException("ServerInterface.getObjectByPath: not available in this stand-in");
    }

    /** Drops what the server holds read, so that it is read again. */
    void refreshAllData() throws ServiceException, RemoteException;

    /** Drops the changes made and not yet committed (rolled back when asked). */
    void clearPendingChanges(boolean rollback) throws ServiceException, RemoteException;

    default String getName() {
        throw new UnsupportedOperationException("ServerInterface.getName: not available in this stand-in");
    }

    default com.ralnoro.services.information.metadata.PersonInterface getPerson() {
        throw new UnsupportedOperationException("ServerInterface.getPerson: not available in this stand-in");
    }

    default com.ralnoro.services.information.metadata.RootFolderInterface getRootFolder() {
        throw new UnsupportedOperationException("ServerInterface.getRootFolder: not available in this stand-in");
    }

    default String getServerVersion() {
        throw new UnsupportedOperationException("ServerInterface.getServerVersion: not available in this stand-in");
    }
}
