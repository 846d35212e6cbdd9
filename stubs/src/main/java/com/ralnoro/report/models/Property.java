// Stand-in for the maker's platform class com.ralnoro.report.models.Property: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models;

public class Property {
    public Object getName() {
        throw new UnsupportedOperationException("Property.getName: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("Property.setName: not available in this stand-in");
    }
    public void setValue(String a0) {
        throw new UnsupportedOperationException("Property.setValue: not available in this stand-in");
    }
}
