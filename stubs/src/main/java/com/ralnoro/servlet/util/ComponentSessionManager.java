// Stand-in for the maker's platform class com.ralnoro.servlet.util.ComponentSessionManager: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.util;

public class ComponentSessionManager {
    public static java.util.Map getSessionManager(javax.servlet.http.HttpServletRequest a0) {
        throw new UnsupportedOperationException("ComponentSessionManager.getSessionManager: not available in this stand-in");
    }
}
