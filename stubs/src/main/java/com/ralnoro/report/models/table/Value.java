// Stand-in for the maker's platform class com.ralnoro.report.models.table.Value: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.table;

public class Value extends com.ralnoro.report.models.ReportElement {
    public com.ralnoro.report.models.data.Data getData() {
        return (com.ralnoro.report.models.data.Data) part("data");
    }
    public com.ralnoro.report.models.Style getInlineStyle() {
        return (com.ralnoro.report.models.Style) part("inlineStyle");
    }
    public String getLevel() {
        return prop("level");
    }
    public String getMember() {
        return prop("member");
    }
    public Object getVariable() {
        return value("variable");
    }
    public Object getVariableLevel() {
        return value("variableLevel");
    }
    public void setData(String a0) {
        prop("data", a0);
    }
    public void setLevel(String a0) {
        prop("level", a0);
    }
    public void setMember(String a0) {
        prop("member", a0);
    }
    public void setVariable(String a0) {
        prop("variable", a0);
    }
    public void setVariableLevel(String a0) {
        prop("variableLevel", a0);
    }
}
