// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.TableColumnModelEvent: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.tableview;

public class TableColumnModelEvent {
    public Object getSource() {
        throw new UnsupportedOperationException("TableColumnModelEvent.getSource: not available in this stand-in");
    }
    public int getToIndex() {
        throw new UnsupportedOperationException("TableColumnModelEvent.getToIndex: not available in this stand-in");
    }
}
