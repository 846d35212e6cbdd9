// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.DefaultTableColumnModel:
// a column model the application fills.
package com.ralnoro.servlet.tbeans.tableview;

public class DefaultTableColumnModel extends com.ralnoro.servlet.tbeans.tableview.TableColumnModel {
    public void addColumn(TableColumn column) {
        _columns.add(column);
    }
}
