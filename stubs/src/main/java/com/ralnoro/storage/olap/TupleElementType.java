// Stand-in for the maker's platform class com.ralnoro.storage.olap.TupleElementType: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.storage.olap;

public class TupleElementType {
    public static final com.ralnoro.storage.olap.TupleElementType MEASURE = new com.ralnoro.storage.olap.TupleElementType();
    public static final int SUBTOTAL = 3;
    public static final int TOTAL = 2;
    public TupleElementType() {
    }
}
