// Stand-in for the maker's platform class com.ralnoro.webapp.remote.session.RemoteContextManager: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// There is no portal here whose window a return link would have to follow: a portal's return url
// is kept as the portal handed it over.
package com.ralnoro.webapp.remote.session;

public class RemoteContextManager {
    /** The return url to the portal for this request: the one the portal gave. */
    public static String setupBackUrl(javax.servlet.http.HttpServletRequest request, String backUrl) {
        return backUrl;
    }
}
