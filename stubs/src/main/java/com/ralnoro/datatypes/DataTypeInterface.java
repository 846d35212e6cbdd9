// Stand-in for the maker's platform interface com.ralnoro.datatypes.DataTypeInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.datatypes;

public interface DataTypeInterface {
    Object coerceValue(Object a0, Object a1);
    Object coerceValue(Object a0, java.util.Locale a1);
    String getDisplayString(Object a0, java.util.Locale a1);
    Object getExpressionUsage();
    int getSQLType();
    String getValueAsString(Object a0, java.util.Locale a1);
}
