// Stand-in for the maker's platform class com.ralnoro.iquery.util.PersistenceUtilities: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.iquery.util;

public class PersistenceUtilities {
    /** The result items and filters of the query that its map no longer gives. */
    public static java.util.Set getUnusableBusinessItems(com.ralnoro.iquery.metadata.business.DataSelection a0, boolean a1) {
        java.util.Set unusable = new java.util.LinkedHashSet();
        for (Object o : a0.getResultItems()) {
            if (((com.ralnoro.iquery.metadata.business.DataItem) o).isUnresolved()) {
                unusable.add(o);
            }
        }
        for (Object o : a0.getFilters()) {
            if (((com.ralnoro.iquery.metadata.business.FilterItem) o).isUnresolved()) {
                unusable.add(o);
            }
        }
        return unusable;
    }
    public static boolean isUnresolved(com.ralnoro.iquery.metadata.business.DataItem a0, boolean a1) {
        // an item is unresolved when its map no longer gives it a column
        return a0.isUnresolved();
    }
}
