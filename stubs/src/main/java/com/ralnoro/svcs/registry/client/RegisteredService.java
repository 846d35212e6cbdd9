// Stand-in for the maker's platform class com.ralnoro.svcs.registry.client.RegisteredService: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.svcs.registry.client;

public class RegisteredService {
    public String getUrl() {
        throw new UnsupportedOperationException("RegisteredService.getUrl: not available in this stand-in");
    }
}
