// Stand-in for the maker's platform interface com.ralnoro.services.session.SessionContextInterface:
// the session of a logged-on user.
package com.ralnoro.services.session;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;

public interface SessionContextInterface {
    UserContextInterface getUserContext() throws RemoteException;

    void destroy() throws ServiceException, RemoteException;

    /**
     * Each default method of this stub throws UnsupportedOperationException unless an
     * implementation overrides it, so attributes, locks, the logger and the timeout setting are
     * not kept by a session here.
     */
    default Object getAttribute(String a0) throws RemoteException {
        throw new UnsupportedOperationException("SessionContextInterface.getAttribute: not available in this stand-in");
    }

    default String getEntityKey() throws RemoteException {
        throw new UnsupportedOperationException("SessionContextInterface.getEntityKey: not available in this stand-in");
    }

    default Object getLogger() throws RemoteException {
        throw new UnsupportedOperationException("SessionContextInterface.getLogger: not available in this stand-in");
    }

    default Object getRootSessionContext() throws RemoteException {
        throw new UnsupportedOperationException("SessionContextInterface.getRootSessionContext: not available in this stand-in");
    }

    default Object lock(String a0) throws RemoteException {
        throw new UnsupportedOperationException("SessionContextInterface.lock: not available in this stand-in");
    }

    default void removeAttribute(String a0) throws RemoteException {
        throw new UnsupportedOperationException("SessionContextInterface.removeAttribute: not available in this stand-in");
    }

    default void setAttribute(String a0, Boolean a1) throws RemoteException {
        throw new UnsupportedOperationException("SessionContextInterface.setAttribute: not available in this stand-in");
    }

    default void setAttribute(String a0, String a1) throws RemoteException {
        throw new UnsupportedOperationException("SessionContextInterface.setAttribute: not available in this stand-in");
    }

    default void setAttribute(String a0, java.util.Locale a1) throws RemoteException {
        throw new UnsupportedOperationException("SessionContextInterface.setAttribute: not available in this stand-in");
    }

    default void setAttribute(String a0, java.util.Map a1) throws RemoteException {
        throw new UnsupportedOperationException("SessionContextInterface.setAttribute: not available in this stand-in");
    }

    default void setTimeoutDisabled(boolean a0) throws RemoteException {
        throw new UnsupportedOperationException("SessionContextInterface.setTimeoutDisabled: not available in this stand-in");
    }

    default void unlock(Object a0) throws RemoteException {
        throw new UnsupportedOperationException("SessionContextInterface.unlock: not available in this stand-in");
    }
}
