// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.DefaultTableColumnModel: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.tableview;

public class DefaultTableColumnModel extends com.ralnoro.servlet.tbeans.tableview.TableColumnModel {
    public void addColumn(com.ralnoro.servlet.tbeans.tableview.TableColumn a0) {
        columns().add(a0);
    }
}
