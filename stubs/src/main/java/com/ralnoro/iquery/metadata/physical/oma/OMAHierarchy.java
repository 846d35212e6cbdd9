// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.physical.oma.OMAHierarchy: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.physical.oma;

public class OMAHierarchy {
    public String getDimensionName() {
        throw new UnsupportedOperationException("OMAHierarchy.getDimensionName: not available in this stand-in");
    }
}
