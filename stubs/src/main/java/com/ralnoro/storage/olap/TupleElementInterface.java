// Stand-in for the maker's platform interface com.ralnoro.storage.olap.TupleElementInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.storage.olap;

public interface TupleElementInterface {
    boolean getChildCount();
    String getLabel();
    int getLevelDepth();
    Object getName();
    int getSpan();
    com.ralnoro.storage.olap.Tuple getTuple();
    int getTupleElementIndex();
    Object getType();
    String getUniqueLevelName();
    boolean isContextual();
}
