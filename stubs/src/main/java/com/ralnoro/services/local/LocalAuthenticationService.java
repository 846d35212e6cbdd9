// Not a platform class: the authentication service of the in-process platform (a Spring bean of
// the report webapp, handed to AuthenticationServiceBean). Logging off a security context ends the
// platform session of its id.
package com.ralnoro.services.local;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.svcs.authentication.client.AuthenticationServiceInterface;
import com.ralnoro.svcs.authentication.client.SecurityContext;

public class LocalAuthenticationService implements AuthenticationServiceInterface {
    private LocalServices _services;

    public void setServices(LocalServices services) {
        _services = services;
    }

    public void logoff(SecurityContext context) {
        SessionContextInterface session = _services.getSessionContext(null, context.getSessionId());
        if (session != null) {
            try {
                session.destroy();
            } catch (ServiceException | java.rmi.RemoteException e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
        }
    }
}
