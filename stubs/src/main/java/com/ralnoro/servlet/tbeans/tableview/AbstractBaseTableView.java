// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.tableview;

public class AbstractBaseTableView extends com.ralnoro.servlet.tbeans.tableview.BaseTableView {
    public com.ralnoro.servlet.tbeans.ActionProvider getActionProvider() {
        throw new UnsupportedOperationException("AbstractBaseTableView.getActionProvider: not available in this stand-in");
    }
    public void setAllActionsVisible(boolean a0) {
        throw new UnsupportedOperationException("AbstractBaseTableView.setAllActionsVisible: not available in this stand-in");
    }
    public void setColumnPageSize(int a0) {
        throw new UnsupportedOperationException("AbstractBaseTableView.setColumnPageSize: not available in this stand-in");
    }
    public void setRowPageSize(int a0) {
        throw new UnsupportedOperationException("AbstractBaseTableView.setRowPageSize: not available in this stand-in");
    }
}
