// Stand-in for the maker's platform class com.ralnoro.services.webapp.AuthenticationService: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.services.webapp;

public class AuthenticationService {
    public java.util.List<String> getDomains() {
        throw new UnsupportedOperationException("AuthenticationService.getDomains: not available in this stand-in");
    }
}
