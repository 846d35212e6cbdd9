// Stand-in for the maker's platform class com.ralnoro.services.webapp.ServicesFacade: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.services.webapp;

public class ServicesFacade {
    public static com.ralnoro.services.webapp.AuthenticationService getAuthenticationService() {
        throw new UnsupportedOperationException("ServicesFacade.getAuthenticationService: not available in this stand-in");
    }
    public static com.ralnoro.services.information.InformationServiceInterface getInformationService() {
        throw new UnsupportedOperationException("ServicesFacade.getInformationService: not available in this stand-in");
    }
    public static com.ralnoro.services.session.SessionServiceInterface getRemoteSessionService() {
        throw new UnsupportedOperationException("ServicesFacade.getRemoteSessionService: not available in this stand-in");
    }
    public static com.ralnoro.services.session.SessionServiceInterface getSessionService() {
        throw new UnsupportedOperationException("ServicesFacade.getSessionService: not available in this stand-in");
    }
    public static com.ralnoro.services.user.UserServiceInterface getUserService() {
        throw new UnsupportedOperationException("ServicesFacade.getUserService: not available in this stand-in");
    }
}
