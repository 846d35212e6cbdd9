// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.CascadeRuleSet: the
// cascade rules of a query's prompts (a prompt whose choices depend on another prompt's answer). The
// maps of this stand-in define no cascades, so a query's set holds the rules added to it: none.
package com.ralnoro.iquery.metadata.business;

public class CascadeRuleSet {
    private final java.util.List _rules = new java.util.ArrayList();

    public java.util.Collection getRules() throws com.ralnoro.iquery.metadata.MetadataException {
        return new java.util.ArrayList(_rules);
    }
}
