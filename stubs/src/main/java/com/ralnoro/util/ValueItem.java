// Stand-in for the maker's platform class com.ralnoro.util.ValueItem: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// A value with its label (a value provider's choice); members no job reaches fail with
// UnsupportedOperationException.
package com.ralnoro.util;

public class ValueItem {
    private Object _value;
    private String _label;
    public static final com.ralnoro.util.ValueItem PARENT = new com.ralnoro.util.ValueItem();
    public ValueItem(String a0, String a1) {
    }
    public ValueItem() {
    }
    public Object getAttribute(com.ralnoro.util.ValueItem a0) {
        throw new UnsupportedOperationException("ValueItem.getAttribute: not available in this stand-in");
    }
    public String getLabel() {
        return _label;
    }
    public Object getValue() {
        return _value;
    }
    public void setLabel(String a0) {
        _label = a0;
    }
    public void setValue(Object a0) {
        _value = a0;
    }
}
