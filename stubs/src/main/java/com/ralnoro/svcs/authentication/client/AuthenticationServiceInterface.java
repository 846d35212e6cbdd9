// Stand-in for the maker's platform interface com.ralnoro.svcs.authentication.client.AuthenticationServiceInterface: the authentication service (logon domains), handed in as a Spring bean.
package com.ralnoro.svcs.authentication.client;

public interface AuthenticationServiceInterface {
}
