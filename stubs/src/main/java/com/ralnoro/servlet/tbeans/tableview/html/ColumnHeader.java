// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.html.ColumnHeader: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.tableview.html;

public class ColumnHeader {
    public void setDefaultRenderer(Object a0) {
        throw new UnsupportedOperationException("ColumnHeader.setDefaultRenderer: not available in this stand-in");
    }
}
