// Stand-in for the maker's platform class com.ralnoro.webapp.remote.session.RemoteContextManager: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.webapp.remote.session;

public class RemoteContextManager {
    public static String setupBackUrl(javax.servlet.http.HttpServletRequest a0, String a1) {
        throw new UnsupportedOperationException("RemoteContextManager.setupBackUrl: not available in this stand-in");
    }
}
