// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.CascadeRule: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business;

public class CascadeRule {
    public java.util.Collection getDependentFilters() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("CascadeRule.getDependentFilters: not available in this stand-in");
    }
    public java.util.Collection getDependentItems() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("CascadeRule.getDependentItems: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.CascadeRuleItem getItem() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("CascadeRule.getItem: not available in this stand-in");
    }
}
