// Stand-in for the maker's platform class com.ralnoro.storage.olap.TupleElementType: the kinds of
// elements of an OLAP result tuple; the callers compare them by name (toString).
package com.ralnoro.storage.olap;

public enum TupleElementType {
    MEMBER, MEASURE, TOTAL, SUBTOTAL
}
