// Stand-in for the maker's platform class com.ralnoro.services.user.UserInitializationException:
// the user was logged on but setting the user up failed; it carries the user.
package com.ralnoro.services.user;

import com.ralnoro.services.InitializationException;

public class UserInitializationException extends InitializationException {
    private final UserContextInterface _user;

    public UserInitializationException(String message, UserContextInterface user) {
        super(message);
        _user = user;
    }

    public UserContextInterface getUser() {
        return _user;
    }
}
