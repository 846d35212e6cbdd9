// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.physical.Measure: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException, but for the ones a job reaches: the platform is not
// available here.
package com.ralnoro.iquery.metadata.physical;

public class Measure extends com.ralnoro.iquery.metadata.physical.OlapItem implements com.ralnoro.iquery.metadata.expr.ExpressionInterface {
    /** The measure as it stands in an expression (e.g. "$Revenue"), when it was read from one. */
    private String _text;

    public Measure() {
    }
    public Measure(String text) {
        _text = text;
    }
    public String getCubeName() {
        throw new UnsupportedOperationException("Measure.getCubeName: not available in this stand-in");
    }
    public String getDescription() {
        throw new UnsupportedOperationException("Measure.getDescription: not available in this stand-in");
    }
    public String getMeasureCaption() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("Measure.getMeasureCaption: not available in this stand-in");
    }
    public String getMeasureName() {
        throw new UnsupportedOperationException("Measure.getMeasureName: not available in this stand-in");
    }
    public String getMeasureUniqueName() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("Measure.getMeasureUniqueName: not available in this stand-in");
    }
    public Object substring(int a0) throws com.ralnoro.rpf.exception.ParseException {
        if (_text != null) {
            return _text.substring(a0);
        }
        throw new UnsupportedOperationException("Measure.substring: not available in this stand-in");
    }
}
