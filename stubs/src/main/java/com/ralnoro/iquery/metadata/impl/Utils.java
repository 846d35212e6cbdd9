// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.impl.Utils: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.impl;

public class Utils {
    public static void addResource(java.util.ArrayList a0, com.ralnoro.iquery.metadata.business.impl.AbstractModelItem a1, Class a2, int a3) {
        throw new UnsupportedOperationException("Utils.addResource: not available in this stand-in");
    }
}
