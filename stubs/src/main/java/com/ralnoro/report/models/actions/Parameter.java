// Stand-in for the maker's platform class com.ralnoro.report.models.actions.Parameter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.actions;

public class Parameter extends com.ralnoro.report.models.ReportElement {
    public java.util.List getValueList() {
        return parts("valueList");
    }
    public static class Value {
        public String getData() {
            throw new UnsupportedOperationException("Value.getData: not available in this stand-in");
        }
        public String getVariable() {
            throw new UnsupportedOperationException("Value.getVariable: not available in this stand-in");
        }
        public String getVariableLevel() {
            throw new UnsupportedOperationException("Value.getVariableLevel: not available in this stand-in");
        }
        public void setData(String a0) {
            throw new UnsupportedOperationException("Value.setData: not available in this stand-in");
        }
        public void setVariable(String a0) {
            throw new UnsupportedOperationException("Value.setVariable: not available in this stand-in");
        }
        public void setVariableLevel(String a0) {
            throw new UnsupportedOperationException("Value.setVariableLevel: not available in this stand-in");
        }
    }
}
