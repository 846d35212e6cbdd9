// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.TableColumnModel: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.servlet.tbeans.tableview;

public class TableColumnModel {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public com.ralnoro.servlet.tbeans.tableview.TableColumn getColumn(int a0) {
        return (com.ralnoro.servlet.tbeans.tableview.TableColumn) columns().get(a0);
    }
    public int getColumnCount() {
        return (Integer) _beanState.getOrDefault("columnCount", 0);
    }
    public int getColumnIndex(String a0) {
        for (int i = 0; i < columns().size(); i++) {
            if (a0.equals(String.valueOf(((com.ralnoro.servlet.tbeans.tableview.TableColumn) columns().get(i)).getIdentifier()))) {
                return i;
            }
        }
        throw new IllegalArgumentException("No column " + a0);
    }
    public java.util.Enumeration getColumns() {
        return java.util.Collections.enumeration(columns());
    }
    /** The columns, in order. */
    protected java.util.List columns() {
        return (java.util.List) _beanState.computeIfAbsent("columns", n -> new java.util.ArrayList());
    }
}
