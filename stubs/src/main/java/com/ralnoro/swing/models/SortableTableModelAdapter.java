// Stand-in for the maker's platform class com.ralnoro.swing.models.SortableTableModelAdapter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.swing.models;

public class SortableTableModelAdapter {
    public void setColumnComparator(String a0, Object a1) {
        throw new UnsupportedOperationException("SortableTableModelAdapter.setColumnComparator: not available in this stand-in");
    }
}
