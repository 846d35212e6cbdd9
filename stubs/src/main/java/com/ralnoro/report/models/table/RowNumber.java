// Stand-in for the maker's platform class com.ralnoro.report.models.table.RowNumber: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.table;

public class RowNumber {
    public void setParent(com.ralnoro.report.models.table.Table a0) {
        throw new UnsupportedOperationException("RowNumber.setParent: not available in this stand-in");
    }
}
