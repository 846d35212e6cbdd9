// Stand-in for the maker's platform class com.ralnoro.storage.olap.Tuple: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.storage.olap;

public class Tuple {
    public com.ralnoro.storage.olap.AxisInterface getAxis() {
        throw new UnsupportedOperationException("Tuple.getAxis: not available in this stand-in");
    }
    public com.ralnoro.storage.olap.TupleElementInterface[] getElements(int a0, int a1) {
        throw new UnsupportedOperationException("Tuple.getElements: not available in this stand-in");
    }
}
