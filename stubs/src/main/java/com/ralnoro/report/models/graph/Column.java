// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Column: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.graph;

public class Column {
    public com.ralnoro.report.models.conditions.Condition getCondition() {
        throw new UnsupportedOperationException("Column.getCondition: not available in this stand-in");
    }
    public String getConditionName() {
        throw new UnsupportedOperationException("Column.getConditionName: not available in this stand-in");
    }
    public String getName() {
        throw new UnsupportedOperationException("Column.getName: not available in this stand-in");
    }
    public void setCondition(Object a0) {
        throw new UnsupportedOperationException("Column.setCondition: not available in this stand-in");
    }
    public void setConditionName(String a0) {
        throw new UnsupportedOperationException("Column.setConditionName: not available in this stand-in");
    }
    public void setName(Object a0) {
        throw new UnsupportedOperationException("Column.setName: not available in this stand-in");
    }
    public void setVariable(Object a0) {
        throw new UnsupportedOperationException("Column.setVariable: not available in this stand-in");
    }
}
