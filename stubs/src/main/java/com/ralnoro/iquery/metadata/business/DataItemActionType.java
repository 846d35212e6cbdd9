// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.DataItemActionType: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business;

public class DataItemActionType {
    public static final com.ralnoro.iquery.metadata.business.DataItemActionType SORT_ASCENDING = new com.ralnoro.iquery.metadata.business.DataItemActionType();
    public static final com.ralnoro.iquery.metadata.business.DataItemActionType SORT_DESCENDING = new com.ralnoro.iquery.metadata.business.DataItemActionType();
    public static final com.ralnoro.iquery.metadata.business.DataItemActionType SORT_HIERARCHICAL_ASCENDING = new com.ralnoro.iquery.metadata.business.DataItemActionType();
    public static final com.ralnoro.iquery.metadata.business.DataItemActionType SORT_HIERARCHICAL_DESCENDING = new com.ralnoro.iquery.metadata.business.DataItemActionType();
    public static final com.ralnoro.iquery.metadata.business.DataItemActionType SORT_NONE = new com.ralnoro.iquery.metadata.business.DataItemActionType();
    public static final com.ralnoro.iquery.metadata.business.DataItemActionType STEP_DATABASED_FILTER = new com.ralnoro.iquery.metadata.business.DataItemActionType();
    public static final com.ralnoro.iquery.metadata.business.DataItemActionType STEP_MEMBER_FILTER = new com.ralnoro.iquery.metadata.business.DataItemActionType();
    public static final com.ralnoro.iquery.metadata.business.DataItemActionType STEP_MEMBER_PROPERTY_FILTER = new com.ralnoro.iquery.metadata.business.DataItemActionType();
    public static final com.ralnoro.iquery.metadata.business.DataItemActionType STEP_NAVIGATE = new com.ralnoro.iquery.metadata.business.DataItemActionType();
    public static final com.ralnoro.iquery.metadata.business.DataItemActionType STEP_RANK = new com.ralnoro.iquery.metadata.business.DataItemActionType();
    public static final com.ralnoro.iquery.metadata.business.DataItemActionType USAGE_AGGREGATE = new com.ralnoro.iquery.metadata.business.DataItemActionType();
    public static final com.ralnoro.iquery.metadata.business.DataItemActionType USAGE_CATEGORY = new com.ralnoro.iquery.metadata.business.DataItemActionType();
    public static final com.ralnoro.iquery.metadata.business.DataItemActionType USAGE_DETAIL = new com.ralnoro.iquery.metadata.business.DataItemActionType();
    public DataItemActionType() {
    }
    public static com.ralnoro.iquery.metadata.business.DataItemActionType fromPersistentForm(String a0) {
        throw new UnsupportedOperationException("DataItemActionType.fromPersistentForm: not available in this stand-in");
    }
    public String getPersistentForm() {
        throw new UnsupportedOperationException("DataItemActionType.getPersistentForm: not available in this stand-in");
    }
}
