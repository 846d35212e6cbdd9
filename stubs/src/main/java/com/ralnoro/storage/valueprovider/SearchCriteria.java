// Stand-in for the maker's platform class com.ralnoro.storage.valueprovider.SearchCriteria: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.storage.valueprovider;

public class SearchCriteria {
    public static final int OPERATOR_CONTAINS = 2;
    public static final int OPERATOR_ENDS_WITH = 6;
    public static final int OPERATOR_EQUAL = 4;
    public static final int OPERATOR_MATCH_PATTERN = 7;
    public static final int OPERATOR_NOT_CONTAINS = 1;
    public static final int OPERATOR_NOT_EQUAL = 3;
    public static final int OPERATOR_STARTS_WITH = 5;
}
