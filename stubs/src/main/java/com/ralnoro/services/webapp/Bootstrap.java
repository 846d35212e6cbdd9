// Stand-in for the maker's platform class com.ralnoro.services.webapp.Bootstrap: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.services.webapp;

public class Bootstrap {
    public void execute(java.util.Properties a0, java.util.Properties a1) {
        throw new UnsupportedOperationException("Bootstrap.execute: not available in this stand-in");
    }
    public void execute(java.util.Properties a0, java.util.Properties a1, boolean a2) {
        throw new UnsupportedOperationException("Bootstrap.execute: not available in this stand-in");
    }
    public static com.ralnoro.services.webapp.Bootstrap getInstance() {
        throw new UnsupportedOperationException("Bootstrap.getInstance: not available in this stand-in");
    }
    public void reset() {
        throw new UnsupportedOperationException("Bootstrap.reset: not available in this stand-in");
    }
}
