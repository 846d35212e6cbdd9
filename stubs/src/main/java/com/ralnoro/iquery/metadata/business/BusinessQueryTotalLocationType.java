// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.BusinessQueryTotalLocationType: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business;

public class BusinessQueryTotalLocationType {
    public static final com.ralnoro.iquery.metadata.business.BusinessQueryTotalLocationType TOTAL_ROW_BOTTOM_COLUMN_RIGHT = new com.ralnoro.iquery.metadata.business.BusinessQueryTotalLocationType();
    public static final com.ralnoro.iquery.metadata.business.BusinessQueryTotalLocationType TOTAL_TOTAL_ROW_TOP_COLUMN_LEFT = new com.ralnoro.iquery.metadata.business.BusinessQueryTotalLocationType();
    public BusinessQueryTotalLocationType() {
    }
}
