// Stand-in for the maker's platform class com.ralnoro.iquery.util.PersistenceUtilities: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Members no job reaches fail with UnsupportedOperationException.
package com.ralnoro.iquery.util;

public class PersistenceUtilities {
    public static java.util.Set getUnusableBusinessItems(com.ralnoro.iquery.metadata.business.DataSelection a0, boolean a1) {
        throw new UnsupportedOperationException("PersistenceUtilities.getUnusableBusinessItems: not available in this stand-in");
    }
    public static boolean isUnresolved(com.ralnoro.iquery.metadata.business.DataItem a0, boolean a1) {
        // an item is unresolved when its map no longer gives it a column
        return a0.isUnresolved();
    }
}
