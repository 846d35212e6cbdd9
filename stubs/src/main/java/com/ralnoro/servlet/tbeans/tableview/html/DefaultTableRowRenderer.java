// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.html.DefaultTableRowRenderer: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.tableview.html;

public class DefaultTableRowRenderer {
    public void setCustomAttributes(String a0) {
        throw new UnsupportedOperationException("DefaultTableRowRenderer.setCustomAttributes: not available in this stand-in");
    }
}
