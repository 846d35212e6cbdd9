// Stand-in for the maker's platform interface com.ralnoro.services.security.ApplicationAuthorization: the authorization of the application for a user.
package com.ralnoro.services.security;

public interface ApplicationAuthorization {

    default String getActionIdentifier() {
        throw new UnsupportedOperationException("ApplicationAuthorization.getActionIdentifier: not available in this stand-in");
    }

    default String getName() {
        throw new UnsupportedOperationException("ApplicationAuthorization.getName: not available in this stand-in");
    }

    default boolean isGranted() {
        throw new UnsupportedOperationException("ApplicationAuthorization.isGranted: not available in this stand-in");
    }
}
