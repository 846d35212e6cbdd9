// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.DataItemActionType: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Each constant's persistent form is its name.
package com.ralnoro.iquery.metadata.business;

public class DataItemActionType {
    private static final java.util.Map<String, DataItemActionType> FORMS = new java.util.HashMap<>();
    public static final com.ralnoro.iquery.metadata.business.DataItemActionType SORT_ASCENDING = new com.ralnoro.iquery.metadata.business.DataItemActionType("SORT_ASCENDING");
    public static final com.ralnoro.iquery.metadata.business.DataItemActionType SORT_DESCENDING = new com.ralnoro.iquery.metadata.business.DataItemActionType("SORT_DESCENDING");
    public static final com.ralnoro.iquery.metadata.business.DataItemActionType SORT_HIERARCHICAL_ASCENDING = new com.ralnoro.iquery.metadata.business.DataItemActionType("SORT_HIERARCHICAL_ASCENDING");
    public static final com.ralnoro.iquery.metadata.business.DataItemActionType SORT_HIERARCHICAL_DESCENDING = new com.ralnoro.iquery.metadata.business.DataItemActionType("SORT_HIERARCHICAL_DESCENDING");
    public static final com.ralnoro.iquery.metadata.business.DataItemActionType SORT_NONE = new com.ralnoro.iquery.metadata.business.DataItemActionType("SORT_NONE");
    public static final com.ralnoro.iquery.metadata.business.DataItemActionType STEP_DATABASED_FILTER = new com.ralnoro.iquery.metadata.business.DataItemActionType("STEP_DATABASED_FILTER");
    public static final com.ralnoro.iquery.metadata.business.DataItemActionType STEP_MEMBER_FILTER = new com.ralnoro.iquery.metadata.business.DataItemActionType("STEP_MEMBER_FILTER");
    public static final com.ralnoro.iquery.metadata.business.DataItemActionType STEP_MEMBER_PROPERTY_FILTER = new com.ralnoro.iquery.metadata.business.DataItemActionType("STEP_MEMBER_PROPERTY_FILTER");
    public static final com.ralnoro.iquery.metadata.business.DataItemActionType STEP_NAVIGATE = new com.ralnoro.iquery.metadata.business.DataItemActionType("STEP_NAVIGATE");
    public static final com.ralnoro.iquery.metadata.business.DataItemActionType STEP_RANK = new com.ralnoro.iquery.metadata.business.DataItemActionType("STEP_RANK");
    public static final com.ralnoro.iquery.metadata.business.DataItemActionType USAGE_AGGREGATE = new com.ralnoro.iquery.metadata.business.DataItemActionType("USAGE_AGGREGATE");
    public static final com.ralnoro.iquery.metadata.business.DataItemActionType USAGE_CATEGORY = new com.ralnoro.iquery.metadata.business.DataItemActionType("USAGE_CATEGORY");
    public static final com.ralnoro.iquery.metadata.business.DataItemActionType USAGE_DETAIL = new com.ralnoro.iquery.metadata.business.DataItemActionType("USAGE_DETAIL");
    private final String _form;

    public DataItemActionType() {
        _form = null;
    }
    private DataItemActionType(String form) {
        _form = form;
        FORMS.put(form, this);
    }
    public static com.ralnoro.iquery.metadata.business.DataItemActionType fromPersistentForm(String a0) {
        return FORMS.get(a0);
    }
    public String getPersistentForm() {
        return _form;
    }
}
