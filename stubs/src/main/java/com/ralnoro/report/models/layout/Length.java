// Stand-in for the maker's platform class com.ralnoro.report.models.layout.Length: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.layout;

public class Length {
    public Length(double a0, String a1) {
    }
    public Length() {
    }
    public Length(String a0) {
    }
    public double getMagnitude() {
        throw new UnsupportedOperationException("Length.getMagnitude: not available in this stand-in");
    }
    public Object getUnit() {
        throw new UnsupportedOperationException("Length.getUnit: not available in this stand-in");
    }
    public void setDisplayFormat(int a0) {
        throw new UnsupportedOperationException("Length.setDisplayFormat: not available in this stand-in");
    }
}
