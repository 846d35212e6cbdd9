// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.TableColumnModel: the
// columns of a table view, in order.
package com.ralnoro.servlet.tbeans.tableview;

public class TableColumnModel {
    protected final java.util.List<TableColumn> _columns = new java.util.ArrayList<TableColumn>();

    public TableColumn getColumn(int index) {
        return _columns.get(index);
    }
    public int getColumnCount() {
        return _columns.size();
    }
    /** The index of the column of that identifier; IllegalArgumentException when there is none. */
    public int getColumnIndex(String identifier) {
        for (int i = 0; i < _columns.size(); i++) {
            if (identifier != null && identifier.equals(_columns.get(i).getIdentifier())) {
                return i;
            }
        }
        throw new IllegalArgumentException("No column " + identifier);
    }
    public java.util.Enumeration getColumns() {
        return java.util.Collections.enumeration(_columns);
    }
}
