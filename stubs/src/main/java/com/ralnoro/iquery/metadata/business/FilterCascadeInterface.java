// Stand-in for the maker's platform interface com.ralnoro.iquery.metadata.business.FilterCascadeInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.iquery.metadata.business;

public interface FilterCascadeInterface {
    com.ralnoro.iquery.metadata.business.Prompt getBusinessPrompt();
    com.ralnoro.iquery.metadata.business.CascadableFilter getDependentFilter();
    java.util.Collection getDependentPrompts();
}
