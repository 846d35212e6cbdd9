// Not a platform class: a session of a user of the in-process server.
package com.ralnoro.services.local;

import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;

public class LocalSession implements SessionContextInterface {
    private UserContextInterface _user;

    LocalSession(UserContextInterface user) {
        _user = user;
    }

    public UserContextInterface getUserContext() {
        return _user;
    }

    public void destroy() {
        if (_user != null && _user.getSessionContext() == this) {
            _user.setSessionContext(null);
        }
        _user = null;
    }
}
