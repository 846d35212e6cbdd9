// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business;

public class BusinessModelResourceReferencer {
    public java.util.List getResources(Class a0, int a1) {
        throw new UnsupportedOperationException("BusinessModelResourceReferencer.getResources: not available in this stand-in");
    }
}
