// Stand-in for the maker's platform class com.ralnoro.datatypes.DataTypeUtil: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// The type of a value of a data type (a collection's values are of its type of data).
package com.ralnoro.datatypes;

public class DataTypeUtil {
    public static Object getContainedDataType(Object a0) {
        return a0 instanceof CollectionType ? ((CollectionType) a0).getTypeOfData() : a0;
    }
}
