// Stand-in for the maker's platform class com.ralnoro.report.models.conditions.Condition: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.conditions;

public class Condition {
    public java.util.List getIfList() {
        throw new UnsupportedOperationException("Condition.getIfList: not available in this stand-in");
    }
    public String getName() {
        throw new UnsupportedOperationException("Condition.getName: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("Condition.setName: not available in this stand-in");
    }
}
