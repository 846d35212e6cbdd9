// Stand-in for the maker's platform class com.ralnoro.report.models.actions.Parameter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.actions;

public class Parameter {
    public String getName() {
        throw new UnsupportedOperationException("Parameter.getName: not available in this stand-in");
    }
    public java.util.List getValueList() {
        throw new UnsupportedOperationException("Parameter.getValueList: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("Parameter.setName: not available in this stand-in");
    }
    public static class Value {
    }
}
