// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.Role: where a query's
// result item goes (columns, rows, hidden, background), by name.
package com.ralnoro.iquery.metadata.business;

public class Role {
    public static final com.ralnoro.iquery.metadata.business.Role BACKGROUND = new com.ralnoro.iquery.metadata.business.Role("background");
    public static final com.ralnoro.iquery.metadata.business.Role COLUMN = new com.ralnoro.iquery.metadata.business.Role("column");
    public static final com.ralnoro.iquery.metadata.business.Role HIDDEN = new com.ralnoro.iquery.metadata.business.Role("hidden");
    public static final com.ralnoro.iquery.metadata.business.Role ROW = new com.ralnoro.iquery.metadata.business.Role("row");
    private String _name;

    public Role() {
    }

    private Role(String name) {
        _name = name;
    }

    public static com.ralnoro.iquery.metadata.business.Role fromPersistentForm(String a0) {
        for (Role r : new Role[] {BACKGROUND, COLUMN, HIDDEN, ROW}) {
            if (r._name.equals(a0)) {
                return r;
            }
        }
        return null;
    }
    /** The role of the items a query keeps but does not show: hidden (a relational query's). */
    public static com.ralnoro.iquery.metadata.business.Role getInactiveRole(com.ralnoro.iquery.metadata.business.BusinessQuery a0) {
        return HIDDEN;
    }
    public Object getPersistentForm() {
        return _name;
    }
}
