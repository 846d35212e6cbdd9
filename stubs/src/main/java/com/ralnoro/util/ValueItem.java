// Stand-in for the maker's platform class com.ralnoro.util.ValueItem: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.util;

public class ValueItem {
    public static final com.ralnoro.util.ValueItem PARENT = new com.ralnoro.util.ValueItem();
    public ValueItem(String a0, String a1) {
    }
    public ValueItem() {
    }
    public Object getAttribute(com.ralnoro.util.ValueItem a0) {
        throw new UnsupportedOperationException("ValueItem.getAttribute: not available in this stand-in");
    }
    public String getLabel() {
        throw new UnsupportedOperationException("ValueItem.getLabel: not available in this stand-in");
    }
    public Object getValue() {
        throw new UnsupportedOperationException("ValueItem.getValue: not available in this stand-in");
    }
    public void setLabel(String a0) {
        throw new UnsupportedOperationException("ValueItem.setLabel: not available in this stand-in");
    }
    public void setValue(Object a0) {
        throw new UnsupportedOperationException("ValueItem.setValue: not available in this stand-in");
    }
}
