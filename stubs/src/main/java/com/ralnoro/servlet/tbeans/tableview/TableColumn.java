// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.TableColumn: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.tableview;

public class TableColumn {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public TableColumn(int a0) {
    }
    public TableColumn() {
    }
    public Object getHeaderRenderer() {
        return (Object) _beanState.get("headerRenderer");
    }
    public Object getIdentifier() {
        return (Object) _beanState.get("identifier");
    }
    public Object getUniqueModelIdentifier() {
        return (Object) _beanState.get("uniqueModelIdentifier");
    }
    public void setHeaderRenderer(com.ralnoro.servlet.tbeans.remotefileselector2.html.NoColumnTableHeaderRenderer a0) {
        _beanState.put("headerRenderer", a0);
    }
    public void setHeaderRenderer(com.ralnoro.servlet.tbeans.tableview.TableCellRenderer a0) {
        _beanState.put("headerRenderer", a0);
    }
    public void setHeaderValue(String a0) {
        _beanState.put("headerValue", a0);
    }
    public void setIdentifier(String a0) {
        _beanState.put("identifier", a0);
    }
    public Object setSize(int a0) {
        return (Object) _beanState.put("size", a0);
    }
}
