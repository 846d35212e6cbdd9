// Stand-in for the maker's platform interface com.ralnoro.servlet.tbeans.tableview.TableCellRenderer: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.servlet.tbeans.tableview;

public interface TableCellRenderer {
    public void write(java.io.PrintWriter a0, com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView a1, Object a2, String a3, com.ralnoro.actionprovider.ActionList a4) throws java.io.IOException;
}
