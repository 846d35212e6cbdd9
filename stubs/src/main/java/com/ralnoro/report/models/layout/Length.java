// Stand-in for the maker's platform class com.ralnoro.report.models.layout.Length: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.layout;

public class Length extends com.ralnoro.report.models.ReportElement {
    public Length(double a0, String a1) {
    }
    public Length() {
    }
    public Length(String a0) {
    }
    public double getMagnitude() {
        return doubleProp("magnitude");
    }
    public Object getUnit() {
        return value("unit");
    }
    public void setDisplayFormat(int a0) {
        prop("displayFormat", a0);
    }
}
