// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.TableColumnModelEvent: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.tableview;

public class TableColumnModelEvent {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public Object getSource() {
        return (Object) _beanState.get("source");
    }
    public int getToIndex() {
        return (Integer) _beanState.getOrDefault("toIndex", 0);
    }
}
