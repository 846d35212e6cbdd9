// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.physical.SASLibrary: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.physical;

public class SASLibrary {
    public java.util.List getAccessibleTables() {
        throw new UnsupportedOperationException("SASLibrary.getAccessibleTables: not available in this stand-in");
    }
    public Object getLabel() {
        throw new UnsupportedOperationException("SASLibrary.getLabel: not available in this stand-in");
    }
}
