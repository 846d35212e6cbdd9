// Stand-in for the maker's platform class com.ralnoro.services.webapp.AuthenticationService: the
// authentication domains of the metadata server, here those of the in-process server's user list
// (services.local.LocalPlatform).
package com.ralnoro.services.webapp;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.local.LocalServices;

public class AuthenticationService {
    private final LocalServices _services;

    AuthenticationService(LocalServices services) {
        _services = services;
    }

    public java.util.List<String> getDomains() throws ServiceException {
        return _services.getDomains();
    }
}
