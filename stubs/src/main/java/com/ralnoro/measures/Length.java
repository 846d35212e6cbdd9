// Stand-in for the maker's platform class com.ralnoro.measures.Length: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.measures;

public class Length {
    public Length(double a0, String a1) {
    }
    public Length() {
    }
    public double getMagnitude() {
        throw new UnsupportedOperationException("Length.getMagnitude: not available in this stand-in");
    }
    public Object getUnit() {
        throw new UnsupportedOperationException("Length.getUnit: not available in this stand-in");
    }
    public String getUnitName() {
        throw new UnsupportedOperationException("Length.getUnitName: not available in this stand-in");
    }
}
