// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.TableColumnModel: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.servlet.tbeans.tableview;

public class TableColumnModel {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public com.ralnoro.servlet.tbeans.tableview.TableColumn getColumn(int a0) {
        throw new UnsupportedOperationException("TableColumnModel.getColumn: not available in this stand-in");
    }
    public int getColumnCount() {
        return (Integer) _beanState.getOrDefault("columnCount", 0);
    }
    public int getColumnIndex(String a0) {
        throw new UnsupportedOperationException("TableColumnModel.getColumnIndex: not available in this stand-in");
    }
    public java.util.Enumeration getColumns() {
        return (java.util.Enumeration) _beanState.get("columns");
    }
}
