// Stand-in for the maker's platform class com.ralnoro.report.models.actions.Parameter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.actions;

public class Parameter extends com.ralnoro.report.models.ReportElement {
    public java.util.List getValueList() {
        return parts("valueList");
    }
    /** A value of the parameter: the data item (variable, of the data data, at an OLAP level) whose value is passed. */
    public static class Value extends com.ralnoro.report.models.ReportElement {
        public String getData() {
            return prop("data");
        }
        public String getVariable() {
            return prop("variable");
        }
        public String getVariableLevel() {
            return prop("variableLevel");
        }
        public void setData(String a0) {
            prop("data", a0);
        }
        public void setVariable(String a0) {
            prop("variable", a0);
        }
        public void setVariableLevel(String a0) {
            prop("variableLevel", a0);
        }
    }
}
