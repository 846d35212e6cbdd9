// Stand-in for the maker's platform interface com.ralnoro.services.user.UserServiceInterface: logs
// users on and off.
package com.ralnoro.services.user;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public interface UserServiceInterface {
    UserContextInterface newUser(String userId, String password, String domain) throws ServiceException, RemoteException;

    void removeUser(UserContextInterface user) throws ServiceException, RemoteException;

    /** Logs a user on for an application; the handler answers the server's questions (may be null). */
    default UserContextInterface newUser(String userId, String password, String domain, Object callbackHandler, String application) throws ServiceException, RemoteException {
        // This stub ignores the callback handler and the application name and logs on with the
        // three-argument newUser only.
        return newUser(userId, password, domain);
    }

    default com.ralnoro.services.user.UserContextInterface fromByteArray(byte[] a0) {
        throw new UnsupportedOperationException("UserServiceInterface.fromByteArray: not available in this stand-in");
    }

    default Object getUser(String a0) {
        throw new UnsupportedOperationException("UserServiceInterface.getUser: not available in this stand-in");
    }

    default void setUser(com.ralnoro.services.user.UserContextInterface a0) {
        throw new UnsupportedOperationException("UserServiceInterface.setUser: not available in this stand-in");
    }

    default Object getSummaryData(boolean a0) {
        throw new UnsupportedOperationException("UserServiceInterface.getSummaryData: not available in this stand-in");
    }
}
