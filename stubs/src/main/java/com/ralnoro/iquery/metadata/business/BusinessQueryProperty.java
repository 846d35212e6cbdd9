// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.BusinessQueryProperty: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business;

public class BusinessQueryProperty {
    public static final int EFFECTIVE_RESULT_ITEMS_IGNORE_PARENT_ITEMS = 4;
    public static final int EXCLUDE_EMPTY_DATA = 1;
    public static final int RETURN_DISTINCT_VALUES = 2;
    public static final int RETURN_UNFORMATTED_DATA = 3;
}
