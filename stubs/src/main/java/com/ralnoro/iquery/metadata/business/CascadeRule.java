// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.CascadeRule: a query's rule
// that a prompt (its item) takes its choices from the values its filters leave, those filters' prompts
// (its dependent items) answered first.
package com.ralnoro.iquery.metadata.business;

public class CascadeRule {
    private final CascadeRuleItem _item;
    private final java.util.Collection _filters;
    private final java.util.Collection _items;

    CascadeRule(CascadeRuleItem item, java.util.Collection filters, java.util.Collection items) {
        _item = item;
        _filters = filters;
        _items = items;
    }
    public java.util.Collection getDependentFilters() throws com.ralnoro.iquery.metadata.MetadataException {
        return _filters;
    }
    public java.util.Collection getDependentItems() throws com.ralnoro.iquery.metadata.MetadataException {
        return _items;
    }
    public com.ralnoro.iquery.metadata.business.CascadeRuleItem getItem() throws com.ralnoro.iquery.metadata.MetadataException {
        return _item;
    }
}
