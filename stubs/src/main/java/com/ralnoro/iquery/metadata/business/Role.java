// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.Role: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business;

public class Role {
    public static final com.ralnoro.iquery.metadata.business.Role BACKGROUND = new com.ralnoro.iquery.metadata.business.Role();
    public static final com.ralnoro.iquery.metadata.business.Role COLUMN = new com.ralnoro.iquery.metadata.business.Role();
    public static final com.ralnoro.iquery.metadata.business.Role HIDDEN = new com.ralnoro.iquery.metadata.business.Role();
    public static final com.ralnoro.iquery.metadata.business.Role ROW = new com.ralnoro.iquery.metadata.business.Role();
    public Role() {
    }
    public static com.ralnoro.iquery.metadata.business.Role fromPersistentForm(String a0) {
        throw new UnsupportedOperationException("Role.fromPersistentForm: not available in this stand-in");
    }
    public static com.ralnoro.iquery.metadata.business.Role getInactiveRole(com.ralnoro.iquery.metadata.business.BusinessQuery a0) {
        // a query keeps the items it does not show in the hidden role
        return HIDDEN;
    }
    public Object getPersistentForm() {
        throw new UnsupportedOperationException("Role.getPersistentForm: not available in this stand-in");
    }
}
