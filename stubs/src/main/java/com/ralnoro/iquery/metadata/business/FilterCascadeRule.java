// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.FilterCascadeRule: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business;

public class FilterCascadeRule {
    public Object getBusinessPrompt() {
        throw new UnsupportedOperationException("FilterCascadeRule.getBusinessPrompt: not available in this stand-in");
    }
    public Object getDependentFilter() {
        throw new UnsupportedOperationException("FilterCascadeRule.getDependentFilter: not available in this stand-in");
    }
    public void setBusinessPrompt(com.ralnoro.iquery.metadata.business.Prompt a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("FilterCascadeRule.setBusinessPrompt: not available in this stand-in");
    }
    public void setDependentFilter(com.ralnoro.iquery.metadata.business.FilterItem a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("FilterCascadeRule.setDependentFilter: not available in this stand-in");
    }
}
