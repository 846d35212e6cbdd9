// Stand-in for the maker's platform class com.ralnoro.iquery.util.PersistenceUtilities: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.util;

public class PersistenceUtilities {
    public static java.util.Set getUnusableBusinessItems(com.ralnoro.iquery.metadata.business.DataSelection a0, boolean a1) {
        throw new UnsupportedOperationException("PersistenceUtilities.getUnusableBusinessItems: not available in this stand-in");
    }
    public static boolean isUnresolved(com.ralnoro.iquery.metadata.business.DataItem a0, boolean a1) {
        throw new UnsupportedOperationException("PersistenceUtilities.isUnresolved: not available in this stand-in");
    }
}
