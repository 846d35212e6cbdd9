// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.html.DefaultTableCellRenderer: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.servlet.tbeans.tableview.html;

public class DefaultTableCellRenderer extends com.ralnoro.servlet.tbeans.tableview.html.BaseTableCell implements com.ralnoro.servlet.tbeans.tableview.TableCellRenderer {
    public DefaultTableCellRenderer(Object a0) {
    }
    public DefaultTableCellRenderer() {
    }
    public void setStyleInfo(com.ralnoro.servlet.tbeans.StyleInfo a0) {
        _beanState.put("styleInfo", a0);
    }
    public void write(java.io.PrintWriter a0, com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView a1, Object a2, String a3, com.ralnoro.actionprovider.ActionList a4) throws java.io.IOException {
        throw new UnsupportedOperationException("DefaultTableCellRenderer.write: not available in this stand-in");
    }
}
