// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.olaptableview.html.ResizedColumns: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It keeps the widths put in it.
package com.ralnoro.servlet.tbeans.olaptableview.html;

public class ResizedColumns {
    // the widths the report gives the crosstab's columns and rows, by key
    private final java.util.Map _widths = new java.util.HashMap();

    public void putAll(java.util.Map a0) {
        _widths.putAll(a0);
    }
}
