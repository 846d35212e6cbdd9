// Stand-in for the maker's platform interface com.ralnoro.services.session.SessionServiceInterface:
// opens sessions for users.
package com.ralnoro.services.session;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;

public interface SessionServiceInterface {
    /** Opens a session for the user; the user then holds it (getSessionContext). */
    SessionContextInterface newSessionContext(UserContextInterface user) throws ServiceException, RemoteException;

    default com.ralnoro.services.session.SessionContextInterface getSessionContext(com.ralnoro.services.user.UserContextInterface a0, String a1) {
        throw new UnsupportedOperationException("SessionServiceInterface.getSessionContext: not available in this stand-in");
    }
}
