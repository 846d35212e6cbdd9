// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.BusinessModelObject: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business;

public class BusinessModelObject extends com.ralnoro.iquery.metadata.business.ModelItemWithIdentity {
    public com.ralnoro.iquery.metadata.business.BusinessModel getBusinessModel() {
        throw new UnsupportedOperationException("BusinessModelObject.getBusinessModel: not available in this stand-in");
    }
    public boolean isReadOnly() {
        throw new UnsupportedOperationException("BusinessModelObject.isReadOnly: not available in this stand-in");
    }
}
