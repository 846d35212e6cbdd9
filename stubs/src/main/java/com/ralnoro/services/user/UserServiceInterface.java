// Stand-in for the maker's platform interface com.ralnoro.services.user.UserServiceInterface: logs
// users on and off.
package com.ralnoro.services.user;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public interface UserServiceInterface {
    UserContextInterface newUser(String userId, String password, String domain) throws ServiceException, RemoteException;

    void removeUser(UserContextInterface user) throws ServiceException, RemoteException;

    default com.ralnoro.services.user.UserContextInterface fromByteArray(byte[] a0) {
        throw new UnsupportedOperationException("UserServiceInterface.fromByteArray: not available in this stand-in");
    }

    default Object getUser(String a0) {
        throw new UnsupportedOperationException("UserServiceInterface.getUser: not available in this stand-in");
    }
}
