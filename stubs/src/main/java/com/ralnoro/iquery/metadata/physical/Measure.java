// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.physical.Measure: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.physical;

public class Measure extends com.ralnoro.iquery.metadata.physical.PhysicalResource implements com.ralnoro.iquery.metadata.expr.ExpressionInterface {
    public String getCubeName() {
        throw new UnsupportedOperationException("Measure.getCubeName: not available in this stand-in");
    }
    public String getDescription() {
        throw new UnsupportedOperationException("Measure.getDescription: not available in this stand-in");
    }
    public String getMeasureCaption() {
        throw new UnsupportedOperationException("Measure.getMeasureCaption: not available in this stand-in");
    }
    public String getMeasureName() {
        throw new UnsupportedOperationException("Measure.getMeasureName: not available in this stand-in");
    }
    public String getMeasureUniqueName() {
        throw new UnsupportedOperationException("Measure.getMeasureUniqueName: not available in this stand-in");
    }
    public Object substring(int a0) {
        throw new UnsupportedOperationException("Measure.substring: not available in this stand-in");
    }
}
