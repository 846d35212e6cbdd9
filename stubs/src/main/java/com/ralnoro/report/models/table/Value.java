// Stand-in for the maker's platform class com.ralnoro.report.models.table.Value: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.table;

public class Value {
    public com.ralnoro.report.models.data.Data getData() {
        throw new UnsupportedOperationException("Value.getData: not available in this stand-in");
    }
    public com.ralnoro.report.models.Style getInlineStyle() {
        throw new UnsupportedOperationException("Value.getInlineStyle: not available in this stand-in");
    }
    public String getLevel() {
        throw new UnsupportedOperationException("Value.getLevel: not available in this stand-in");
    }
    public String getMember() {
        throw new UnsupportedOperationException("Value.getMember: not available in this stand-in");
    }
    public Object getName() {
        throw new UnsupportedOperationException("Value.getName: not available in this stand-in");
    }
    public Object getVariable() {
        throw new UnsupportedOperationException("Value.getVariable: not available in this stand-in");
    }
    public Object getVariableLevel() {
        throw new UnsupportedOperationException("Value.getVariableLevel: not available in this stand-in");
    }
    public void setData(String a0) {
        throw new UnsupportedOperationException("Value.setData: not available in this stand-in");
    }
    public void setLevel(String a0) {
        throw new UnsupportedOperationException("Value.setLevel: not available in this stand-in");
    }
    public void setMember(String a0) {
        throw new UnsupportedOperationException("Value.setMember: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("Value.setName: not available in this stand-in");
    }
    public void setVariable(String a0) {
        throw new UnsupportedOperationException("Value.setVariable: not available in this stand-in");
    }
    public void setVariableLevel(String a0) {
        throw new UnsupportedOperationException("Value.setVariableLevel: not available in this stand-in");
    }
}
