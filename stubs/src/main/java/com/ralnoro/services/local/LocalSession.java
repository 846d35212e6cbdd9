// Not a platform class: a session of a user of the in-process server, with its attributes.
package com.ralnoro.services.local;

import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.util.HashMap;
import java.util.Map;

public class LocalSession implements SessionContextInterface {
    private static int _nextKey = 1;

    private final Map<String, Object> _attributes = new HashMap<String, Object>();
    private final java.util.List<Object> _locks = new java.util.ArrayList<Object>();
    private final String _key;
    private UserContextInterface _user;
    private boolean _timeoutDisabled;

    LocalSession(UserContextInterface user) {
        _user = user;
        synchronized (LocalSession.class) {
            _key = "S" + (_nextKey++);
        }
    }

    public UserContextInterface getUserContext() {
        return _user;
    }

    public String getEntityKey() {
        return _key;
    }

    public synchronized Object getAttribute(String name) {
        return _attributes.get(name);
    }

    public synchronized void setAttribute(String name, Boolean value) {
        _attributes.put(name, value);
    }

    public synchronized void setAttribute(String name, String value) {
        _attributes.put(name, value);
    }

    public synchronized void setAttribute(String name, java.util.Locale value) {
        _attributes.put(name, value);
    }

    public synchronized void setAttribute(String name, java.util.Map value) {
        _attributes.put(name, value);
    }

    public synchronized void removeAttribute(String name) {
        _attributes.remove(name);
    }

    public void setTimeoutDisabled(boolean disabled) {
        _timeoutDisabled = disabled;
    }

    /** Locks the session for an application: it can't be destroyed until the token is unlocked. */
    public synchronized Object lock(String application) {
        Object token = new Object[] {application};
        _locks.add(token);
        return token;
    }

    public synchronized void unlock(Object token) {
        _locks.remove(token);
    }

    public void destroy() throws com.ralnoro.services.ServiceException {
        synchronized (this) {
            if (!_locks.isEmpty()) {
                throw new com.ralnoro.services.ServiceException("The session " + _key + " is locked by "
                        + ((Object[]) _locks.get(0))[0]);
            }
        }
        if (_user != null && _user.getSessionContext() == this) {
            _user.setSessionContext(null);
        }
        _user = null;
        synchronized (this) {
            _attributes.clear();
        }
    }

    public String toString() {
        return "session " + _key + " of " + _user;
    }
}
