// Stand-in for the maker's platform interface com.ralnoro.storage.olap.TupleElementInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.storage.olap;

public interface TupleElementInterface {
    int getChildCount() throws com.ralnoro.storage.olap.OLAPException;
    String getLabel();
    int getLevelDepth();
    String getName();
    int getSpan();
    com.ralnoro.storage.olap.Tuple getTuple();
    int getTupleElementIndex();
    com.ralnoro.storage.olap.TupleElementType getType() throws com.ralnoro.storage.olap.OLAPException;
    String getUniqueLevelName();
    boolean isContextual();
}
