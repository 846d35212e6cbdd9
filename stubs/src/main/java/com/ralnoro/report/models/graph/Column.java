// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Column: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.graph;

public class Column extends com.ralnoro.report.models.ReportElement {
    public com.ralnoro.report.models.conditions.Condition getCondition() {
        return (com.ralnoro.report.models.conditions.Condition) part("condition");
    }
    public String getConditionName() {
        return prop("conditionName");
    }
    public void setCondition(Object a0) {
        value("condition", a0);
    }
    public void setConditionName(String a0) {
        prop("conditionName", a0);
    }
    public void setVariable(Object a0) {
        value("variable", a0);
    }
}
