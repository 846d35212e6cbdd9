// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.html.DefaultTableCellRenderer: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.tableview.html;

public class DefaultTableCellRenderer {
    public DefaultTableCellRenderer(Object a0) {
    }
    public DefaultTableCellRenderer() {
    }
    public void setStyleInfo(com.ralnoro.servlet.tbeans.StyleInfo a0) {
        throw new UnsupportedOperationException("DefaultTableCellRenderer.setStyleInfo: not available in this stand-in");
    }
}
