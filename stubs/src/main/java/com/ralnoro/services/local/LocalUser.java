// Not a platform class: a user logged on to the in-process server (services.local.LocalPlatform).
package com.ralnoro.services.local;

import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;

public class LocalUser implements UserContextInterface {
    private final LocalPlatform _platform;
    private final String _userId;
    private SessionContextInterface _session;
    private boolean _destroyed;

    LocalUser(LocalPlatform platform, String userId) {
        _platform = platform;
        _userId = userId;
    }

    public String getUserId() {
        return _userId;
    }

    public ServerInterface getAuthServer() {
        return new LocalServer(_platform, this);
    }

    public SessionContextInterface getSessionContext() {
        return _session;
    }

    public void setSessionContext(SessionContextInterface session) {
        _session = session;
    }

    public void destroy() throws java.rmi.RemoteException {
        if (_session != null) {
            try {
                _session.destroy();
            } catch (com.ralnoro.services.ServiceException e) {
                throw new java.rmi.RemoteException("Cannot end the session of " + this, e);
            }
        }
        _session = null;
        _destroyed = true;
    }

    public boolean isDestroyed() {
        return _destroyed;
    }

    public String toString() {
        return "user " + _userId;
    }
}
