// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.CancelQuerySupport: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business;

public class CancelQuerySupport {
    public static void cancelRegisteredQueries(com.ralnoro.services.session.SessionContextInterface a0) {
        throw new UnsupportedOperationException("CancelQuerySupport.cancelRegisteredQueries: not available in this stand-in");
    }
    public static Object setCancelQueryEnabledByDefault(boolean a0) {
        throw new UnsupportedOperationException("CancelQuerySupport.setCancelQueryEnabledByDefault: not available in this stand-in");
    }
    public static void unRegisterSession(com.ralnoro.services.session.SessionContextInterface a0) {
        throw new UnsupportedOperationException("CancelQuerySupport.unRegisterSession: not available in this stand-in");
    }
}
