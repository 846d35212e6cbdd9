// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.BusinessQueryTotalModeType: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business;

public class BusinessQueryTotalModeType {
    public static final com.ralnoro.iquery.metadata.business.BusinessQueryTotalModeType CUBE_VALUES = new com.ralnoro.iquery.metadata.business.BusinessQueryTotalModeType();
    public static final com.ralnoro.iquery.metadata.business.BusinessQueryTotalModeType VISUAL_VALUES = new com.ralnoro.iquery.metadata.business.BusinessQueryTotalModeType();
    public BusinessQueryTotalModeType() {
    }
}
