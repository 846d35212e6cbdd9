// Stand-in for the maker's platform class com.ralnoro.SpecialValues: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro;

public class SpecialValues {
    public static final Object ALL = null;
}
