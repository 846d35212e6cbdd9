// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.models.Item: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.models;

public class Item implements com.ralnoro.servlet.tbeans.models.ItemInterface {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public Item(String a0, String a1) {
    }
    public Item() {
    }
    public Object getValue() {
        return (Object) _beanState.get("value");
    }
    public void setText(String a0) {
        _beanState.put("text", a0);
    }
    public void setValue(String a0) {
        _beanState.put("value", a0);
    }
}
