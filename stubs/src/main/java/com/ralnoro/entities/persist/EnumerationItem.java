// Stand-in for the maker's platform class com.ralnoro.entities.persist.EnumerationItem: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.entities.persist;

public class EnumerationItem {
    public String getTextLabel() {
        throw new UnsupportedOperationException("EnumerationItem.getTextLabel: not available in this stand-in");
    }
    public String getTextLabel(java.util.Locale a0) {
        throw new UnsupportedOperationException("EnumerationItem.getTextLabel: not available in this stand-in");
    }
    public java.util.Map getTextLabels() {
        throw new UnsupportedOperationException("EnumerationItem.getTextLabels: not available in this stand-in");
    }
    public Object getValue() {
        throw new UnsupportedOperationException("EnumerationItem.getValue: not available in this stand-in");
    }
    public void setTextLabel(String a0) {
        throw new UnsupportedOperationException("EnumerationItem.setTextLabel: not available in this stand-in");
    }
    public void setValue(Object a0) {
        throw new UnsupportedOperationException("EnumerationItem.setValue: not available in this stand-in");
    }
}
