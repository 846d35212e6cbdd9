// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberFilter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business.step.olap;

public class DataItemMemberFilter implements com.ralnoro.iquery.metadata.business.step.StepInterface {
    public Object getActionType() {
        throw new UnsupportedOperationException("DataItemMemberFilter.getActionType: not available in this stand-in");
    }
    public int getMemberFilterType() {
        throw new UnsupportedOperationException("DataItemMemberFilter.getMemberFilterType: not available in this stand-in");
    }
    public java.util.List getMemberNames() {
        throw new UnsupportedOperationException("DataItemMemberFilter.getMemberNames: not available in this stand-in");
    }
    public java.util.List getResources(Class a0, int a1) {
        throw new UnsupportedOperationException("DataItemMemberFilter.getResources: not available in this stand-in");
    }
    public boolean isNegated() {
        throw new UnsupportedOperationException("DataItemMemberFilter.isNegated: not available in this stand-in");
    }
    public void setIsNegated(boolean a0) {
        throw new UnsupportedOperationException("DataItemMemberFilter.setIsNegated: not available in this stand-in");
    }
    public void setMemberNames(java.util.List a0) {
        throw new UnsupportedOperationException("DataItemMemberFilter.setMemberNames: not available in this stand-in");
    }
}
