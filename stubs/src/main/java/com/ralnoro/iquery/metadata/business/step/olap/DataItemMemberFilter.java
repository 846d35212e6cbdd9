// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberFilter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It keeps what is set on it (the members chosen: their expressions, whose text is the member's name; negated: all
// but those); LocalQuery.cube keeps the members of its item it names. Its action type fails with
// UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business.step.olap;
public class DataItemMemberFilter implements com.ralnoro.iquery.metadata.business.step.StepInterface {
    private java.util.List _members = new java.util.ArrayList();
    private boolean _negated;
    public Object getActionType() {
        throw new UnsupportedOperationException("DataItemMemberFilter.getActionType: not available in this stand-in");
    }
    /** 0: a list of members (not a range). */
    public int getMemberFilterType() {
        return 0;
    }
    public java.util.List getMemberNames() {
        return _members;
    }
    /** The members of the class a0 it names. */
    public java.util.List getResources(Class a0, int a1) {
        java.util.List out = new java.util.ArrayList();
        for (Object o : _members) {
            if (a0.isInstance(o)) {
                out.add(o);
            }
        }
        return out;
    }
    public boolean isNegated() {
        return _negated;
    }
    public void setIsNegated(boolean a0) {
        _negated = a0;
    }
    public void setMemberNames(java.util.List a0) {
        _members = a0 == null ? new java.util.ArrayList() : a0;
    }
}
