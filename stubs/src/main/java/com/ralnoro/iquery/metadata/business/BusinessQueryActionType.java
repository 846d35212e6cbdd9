// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.BusinessQueryActionType: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business;

public class BusinessQueryActionType {
    public static final com.ralnoro.iquery.metadata.business.BusinessQueryActionType RESULT_ITEM = new com.ralnoro.iquery.metadata.business.BusinessQueryActionType();
    public static final com.ralnoro.iquery.metadata.business.BusinessQueryActionType SORT_CRITERIA = new com.ralnoro.iquery.metadata.business.BusinessQueryActionType();
    public static final com.ralnoro.iquery.metadata.business.BusinessQueryActionType SORT_NONE = new com.ralnoro.iquery.metadata.business.BusinessQueryActionType();
    public static final com.ralnoro.iquery.metadata.business.BusinessQueryActionType SORT_ORDER_PRECEDENCE = new com.ralnoro.iquery.metadata.business.BusinessQueryActionType();
    public BusinessQueryActionType() {
    }
}
