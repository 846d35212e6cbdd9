// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.BaseTableView: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.tableview;

public class BaseTableView extends com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView {
    public int getCurrentRow() {
        throw new UnsupportedOperationException("BaseTableView.getCurrentRow: not available in this stand-in");
    }
    public javax.swing.table.TableModel getModel() {
        throw new UnsupportedOperationException("BaseTableView.getModel: not available in this stand-in");
    }
    public javax.servlet.http.HttpServletRequest getRequest() {
        throw new UnsupportedOperationException("BaseTableView.getRequest: not available in this stand-in");
    }
}
