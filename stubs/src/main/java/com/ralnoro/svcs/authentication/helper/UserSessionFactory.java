// Stand-in for the maker's platform class com.ralnoro.svcs.authentication.helper.UserSessionFactory: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.svcs.authentication.helper;

public class UserSessionFactory {
    public com.ralnoro.services.session.SessionContextInterface getLocalSession(org.springframework.security.core.context.SecurityContext a0) {
        throw new UnsupportedOperationException("UserSessionFactory.getLocalSession: not available in this stand-in");
    }
}
