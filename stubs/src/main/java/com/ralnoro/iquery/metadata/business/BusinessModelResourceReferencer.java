// Stand-in for the maker's platform interface com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.iquery.metadata.business;

public interface BusinessModelResourceReferencer {
    java.util.List getResources(Class a0, int a1);
}
