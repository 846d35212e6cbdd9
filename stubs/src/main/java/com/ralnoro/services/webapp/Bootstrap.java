// Stand-in for the maker's platform class com.ralnoro.services.webapp.Bootstrap: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.services.webapp;

public class Bootstrap {
    public static Object getInstance() {
        throw new UnsupportedOperationException("Bootstrap.getInstance: not available in this stand-in");
    }
}
