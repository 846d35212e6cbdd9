// Stand-in for the maker's platform class com.ralnoro.iquery.dataretrieval.convenience.ByGroupCreator: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.dataretrieval.convenience;

public class ByGroupCreator {
    public static void addByGroupToBusinessQuery(com.ralnoro.iquery.metadata.business.DataSelection a0, java.util.List a1) {
        throw new UnsupportedOperationException("ByGroupCreator.addByGroupToBusinessQuery: not available in this stand-in");
    }
}
