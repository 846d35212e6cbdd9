// Stand-in for the maker's platform interface com.ralnoro.svcs.authentication.client.AuthenticationServiceInterface: the authentication service (logon domains), handed in as a Spring bean.
package com.ralnoro.svcs.authentication.client;

public interface AuthenticationServiceInterface {
    default void logoff(com.ralnoro.svcs.authentication.client.SecurityContext a0) {
        throw new UnsupportedOperationException("AuthenticationServiceInterface.logoff: not available in this stand-in");
    }
}
