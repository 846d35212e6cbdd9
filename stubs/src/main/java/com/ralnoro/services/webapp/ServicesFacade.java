// Stand-in for the maker's platform class com.ralnoro.services.webapp.ServicesFacade: the services
// raised by Bootstrap.execute, here those of the in-process server (services.local.LocalPlatform).
// Each call fails while no services are raised.
package com.ralnoro.services.webapp;

import com.ralnoro.services.InitializationException;
import com.ralnoro.services.local.LocalPlatform;
import com.ralnoro.services.local.LocalServices;

public class ServicesFacade {
    private static LocalServices services() throws InitializationException {
        LocalPlatform p = LocalPlatform.currentOrNull();
        if (p == null) {
            throw new InitializationException("The platform services are not raised (Bootstrap.execute)");
        }
        return p.getServices();
    }

    public static com.ralnoro.services.webapp.AuthenticationService getAuthenticationService() throws InitializationException {
        return new AuthenticationService(services());
    }

    public static com.ralnoro.services.information.InformationServiceInterface getInformationService() throws InitializationException {
        return services();
    }

    /** The in-process server has no remote side: its session service serves both. */
    public static com.ralnoro.services.session.SessionServiceInterface getRemoteSessionService() throws InitializationException {
        return services();
    }

    public static com.ralnoro.services.session.SessionServiceInterface getSessionService() throws InitializationException {
        return services();
    }

    public static com.ralnoro.services.user.UserServiceInterface getUserService() throws InitializationException {
        return services();
    }
}
