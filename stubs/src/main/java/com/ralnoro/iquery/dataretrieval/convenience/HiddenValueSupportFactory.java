// Stand-in for the maker's platform class com.ralnoro.iquery.dataretrieval.convenience.HiddenValueSupportFactory: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.dataretrieval.convenience;

public class HiddenValueSupportFactory {
    public static Object getInstance() {
        throw new UnsupportedOperationException("HiddenValueSupportFactory.getInstance: not available in this stand-in");
    }
}
