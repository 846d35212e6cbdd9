// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.CompoundFilter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business;

public class CompoundFilter extends com.ralnoro.iquery.metadata.business.FilterItem {
    public com.ralnoro.iquery.metadata.business.BusinessModel getBusinessModel() {
        throw new UnsupportedOperationException("CompoundFilter.getBusinessModel: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.FilterItem getLeftFilter() {
        throw new UnsupportedOperationException("CompoundFilter.getLeftFilter: not available in this stand-in");
    }
    public Object getRelationType() {
        throw new UnsupportedOperationException("CompoundFilter.getRelationType: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.FilterItem getRightFilter() {
        throw new UnsupportedOperationException("CompoundFilter.getRightFilter: not available in this stand-in");
    }
    public Object setIsHidden(boolean a0) {
        throw new UnsupportedOperationException("CompoundFilter.setIsHidden: not available in this stand-in");
    }
    public Object setLeftFilter(Object a0) {
        throw new UnsupportedOperationException("CompoundFilter.setLeftFilter: not available in this stand-in");
    }
    public void setLeftFilter(com.ralnoro.iquery.metadata.business.FilterItem a0) {
        throw new UnsupportedOperationException("CompoundFilter.setLeftFilter: not available in this stand-in");
    }
    public void setRelationType(com.ralnoro.iquery.metadata.expr.ConditionalRelationType a0) {
        throw new UnsupportedOperationException("CompoundFilter.setRelationType: not available in this stand-in");
    }
    public Object setRightFilter(Object a0) {
        throw new UnsupportedOperationException("CompoundFilter.setRightFilter: not available in this stand-in");
    }
    public void setRightFilter(com.ralnoro.iquery.metadata.business.CompoundFilter a0) {
        throw new UnsupportedOperationException("CompoundFilter.setRightFilter: not available in this stand-in");
    }
    public void setRightFilter(com.ralnoro.iquery.metadata.business.FilterItem a0) {
        throw new UnsupportedOperationException("CompoundFilter.setRightFilter: not available in this stand-in");
    }
}
