// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Column: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
// A column names its condition (conditionName), which getCondition finds among the report's conditions.
package com.ralnoro.report.models.graph;

public class Column extends com.ralnoro.report.models.ReportElement {
    /** The condition set on the column, else the report's condition the column names. */
    public com.ralnoro.report.models.conditions.Condition getCondition() {
        com.ralnoro.report.models.conditions.Condition condition = (com.ralnoro.report.models.conditions.Condition) part("condition");
        com.ralnoro.report.models.SASReport report = getSASReport();
        if (condition == null && getConditionName() != null && report != null && report.getConditions() != null) {
            for (Object o : report.getConditions().getConditionList()) {
                if (getConditionName().equals(((com.ralnoro.report.models.conditions.Condition) o).getName())) {
                    return (com.ralnoro.report.models.conditions.Condition) o;
                }
            }
        }
        return condition;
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
