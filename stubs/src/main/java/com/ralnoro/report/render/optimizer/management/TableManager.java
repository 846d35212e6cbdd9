// Stand-in for the maker's platform class com.ralnoro.report.render.optimizer.management.TableManager: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.optimizer.management;

public class TableManager {
    public static final String PROPERTY_SASWORKSPACESERVERNAME = null;
    public static final String PROPERTY_SAS_LIBRARY_NAME = null;
    public static void setSessionContext(com.ralnoro.services.session.SessionContextInterface a0) {
        throw new UnsupportedOperationException("TableManager.setSessionContext: not available in this stand-in");
    }
}
