// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.Role: the role of a result
// item in a query (row, column, hidden, background), saved by its name. Members no job reaches fail with
// UnsupportedOperationException.
package com.ralnoro.iquery.metadata.business;

public class Role {
    public static final com.ralnoro.iquery.metadata.business.Role BACKGROUND = new com.ralnoro.iquery.metadata.business.Role("BACKGROUND");
    public static final com.ralnoro.iquery.metadata.business.Role COLUMN = new com.ralnoro.iquery.metadata.business.Role("COLUMN");
    public static final com.ralnoro.iquery.metadata.business.Role HIDDEN = new com.ralnoro.iquery.metadata.business.Role("HIDDEN");
    public static final com.ralnoro.iquery.metadata.business.Role ROW = new com.ralnoro.iquery.metadata.business.Role("ROW");
    private String _name;

    public Role() {
    }

    private Role(String name) {
        _name = name;
    }

    /** The role of that name (as getPersistentForm gives it), or null. */
    public static com.ralnoro.iquery.metadata.business.Role fromPersistentForm(String a0) {
        for (Role role : new Role[] { BACKGROUND, COLUMN, HIDDEN, ROW }) {
            if (role._name.equals(a0)) {
                return role;
            }
        }
        return null;
    }
    /** The role of the items a query keeps but doesn't show: hidden (background on an OLAP map). */
    public static com.ralnoro.iquery.metadata.business.Role getInactiveRole(com.ralnoro.iquery.metadata.business.BusinessQuery a0) {
        return a0.getStructure().isOLAP() ? BACKGROUND : HIDDEN;
    }
    public Object getPersistentForm() {
        if (_name == null) {
            throw new UnsupportedOperationException("Role.getPersistentForm: not available in this stand-in");
        }
        return _name;
    }
}
