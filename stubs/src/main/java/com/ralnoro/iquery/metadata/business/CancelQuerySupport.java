// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.CancelQuerySupport: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// The maker's query engine can't be had, so no query is ever registered for a session here:
// there is nothing to cancel or to unregister; the default is only recorded.
package com.ralnoro.iquery.metadata.business;

public class CancelQuerySupport {
    private static boolean _cancelEnabledByDefault;

    public static void cancelRegisteredQueries(com.ralnoro.services.session.SessionContextInterface a0) {
    }
    public static Object setCancelQueryEnabledByDefault(boolean a0) {
        Boolean old = Boolean.valueOf(_cancelEnabledByDefault);
        _cancelEnabledByDefault = a0;
        return old;
    }
    public static void unRegisterSession(com.ralnoro.services.session.SessionContextInterface a0) {
    }
}
