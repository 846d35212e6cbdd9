// Stand-in for the maker's platform interface com.ralnoro.services.user.UserContextInterface: a
// logged-on user.
package com.ralnoro.services.user;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;

public interface UserContextInterface {
    /** The metadata server the user logged on to. */
    ServerInterface getAuthServer() throws ServiceException, RemoteException;

    SessionContextInterface getSessionContext();

    void setSessionContext(SessionContextInterface session);

    /** Whether the user was logged off (destroy()). */
    boolean isDestroyed() throws RemoteException;

    /** Logs the user off: ends its session. */
    void destroy() throws RemoteException;

    /** The named metadata repository as this user sees it. */
    default com.ralnoro.services.information.RepositoryInterface getRepository(String name) throws ServiceException, RemoteException {
        // In this stub no repository is returned: this method and every other default method below
        // throw UnsupportedOperationException unless an implementation overrides them, so
        // identities, roles, profiles, the locale and serialization to bytes are not served by a
        // bare implementation.
        throw new UnsupportedOperationException("UserContextInterface.getRepository: not available in this stand-in");
    }

    default void addIdentity(com.ralnoro.services.user.UserIdentityInterface a0) throws RemoteException {
        throw new UnsupportedOperationException("UserContextInterface.addIdentity: not available in this stand-in");
    }

    default java.util.List getIdentities() throws RemoteException {
        throw new UnsupportedOperationException("UserContextInterface.getIdentities: not available in this stand-in");
    }

    default com.ralnoro.services.user.UserIdentityInterface getIdentityByDomain(String a0) throws RemoteException {
        throw new UnsupportedOperationException("UserContextInterface.getIdentityByDomain: not available in this stand-in");
    }

    default String getKey() throws RemoteException {
        throw new UnsupportedOperationException("UserContextInterface.getKey: not available in this stand-in");
    }

    default Object getLogger() throws RemoteException {
        throw new UnsupportedOperationException("UserContextInterface.getLogger: not available in this stand-in");
    }

    default String getName() throws RemoteException {
        throw new UnsupportedOperationException("UserContextInterface.getName: not available in this stand-in");
    }

    default com.ralnoro.services.information.metadata.IdentityInterface getPerson() throws RemoteException {
        throw new UnsupportedOperationException("UserContextInterface.getPerson: not available in this stand-in");
    }

    default Object getPrincipals() throws RemoteException {
        throw new UnsupportedOperationException("UserContextInterface.getPrincipals: not available in this stand-in");
    }

    default Object getPrivateCredentials() throws RemoteException {
        throw new UnsupportedOperationException("UserContextInterface.getPrivateCredentials: not available in this stand-in");
    }

    default com.ralnoro.services.user.ProfileInterface getProfile() throws RemoteException {
        throw new UnsupportedOperationException("UserContextInterface.getProfile: not available in this stand-in");
    }

    default java.util.List getRepositories() throws RemoteException {
        throw new UnsupportedOperationException("UserContextInterface.getRepositories: not available in this stand-in");
    }

    default void removeIdentity(com.ralnoro.services.user.UserIdentityInterface a0) throws RemoteException {
        throw new UnsupportedOperationException("UserContextInterface.removeIdentity: not available in this stand-in");
    }

    default void setChallengeCallbackHandler(Object a0) throws RemoteException {
        throw new UnsupportedOperationException("UserContextInterface.setChallengeCallbackHandler: not available in this stand-in");
    }

    default void setLocale(java.util.Locale a0) throws ServiceException, RemoteException {
        throw new UnsupportedOperationException("UserContextInterface.setLocale: not available in this stand-in");
    }

    default void setName(String a0) throws RemoteException {
        throw new UnsupportedOperationException("UserContextInterface.setName: not available in this stand-in");
    }

    default byte[] toByteArray() throws RemoteException {
        throw new UnsupportedOperationException("UserContextInterface.toByteArray: not available in this stand-in");
    }

    default boolean isInRole(String a0) throws RemoteException {
        throw new UnsupportedOperationException("UserContextInterface.isInRole: not available in this stand-in");
    }

    default java.util.List getRoles() throws RemoteException {
        throw new UnsupportedOperationException("UserContextInterface.getRoles: not available in this stand-in");
    }

    default void enableLocalAdminMode(String a0) throws RemoteException {
        throw new UnsupportedOperationException("UserContextInterface.enableLocalAdminMode: not available in this stand-in");
    }

    default com.ralnoro.services.information.RepositoryInterface getAuthRepository() throws RemoteException {
        throw new UnsupportedOperationException("UserContextInterface.getAuthRepository: not available in this stand-in");
    }
}
