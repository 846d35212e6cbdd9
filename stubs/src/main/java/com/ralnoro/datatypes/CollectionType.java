// Stand-in for the maker's platform class com.ralnoro.datatypes.CollectionType: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.datatypes;

public class CollectionType {
    public com.ralnoro.datatypes.DataTypeInterface getTypeOfData() {
        throw new UnsupportedOperationException("CollectionType.getTypeOfData: not available in this stand-in");
    }
}
