// Stand-in for the maker's platform class com.ralnoro.storage.olap.Tuple: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.storage.olap;

public class Tuple implements com.ralnoro.storage.olap.TupleInterface {
    public com.ralnoro.report.models.graph.Axis getAxis() {
        throw new UnsupportedOperationException("Tuple.getAxis: not available in this stand-in");
    }
    public com.ralnoro.storage.olap.TupleElementInterface getElement(int a0) {
        throw new UnsupportedOperationException("Tuple.getElement: not available in this stand-in");
    }
    public com.ralnoro.storage.olap.TupleElementInterface[] getElements(int a0, int a1) {
        throw new UnsupportedOperationException("Tuple.getElements: not available in this stand-in");
    }
    public int getTupleDepth() {
        throw new UnsupportedOperationException("Tuple.getTupleDepth: not available in this stand-in");
    }
}
