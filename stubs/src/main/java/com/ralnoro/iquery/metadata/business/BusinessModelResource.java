// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.BusinessModelResource: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business;

public class BusinessModelResource extends com.ralnoro.iquery.metadata.physical.PhysicalResource {
    public java.util.List getResources(Class a0, int a1) {
        throw new UnsupportedOperationException("BusinessModelResource.getResources: not available in this stand-in");
    }
}
