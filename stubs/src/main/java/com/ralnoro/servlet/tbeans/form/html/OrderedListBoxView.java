// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.form.html.OrderedListBoxView: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.form.html;

public class OrderedListBoxView {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public OrderedListBoxView(String a0, javax.swing.ListModel a1) {
    }
    public OrderedListBoxView() {
    }
    public java.util.Map getStyleMap() {
        return (java.util.Map) _beanState.computeIfAbsent("styleMap", n -> new java.util.LinkedHashMap());
    }
    public void setId(String a0) {
        _beanState.put("id", a0);
    }
    public void setLocale(java.util.Locale a0) {
        _beanState.put("locale", a0);
    }
    public void setMultipleSelections(boolean a0) {
        _beanState.put("multipleSelections", a0);
    }
    public void setSize(int a0) {
        _beanState.put("size", a0);
    }
    public void setStyleClassPrefix(String a0) {
        _beanState.put("styleClassPrefix", a0);
    }
}
