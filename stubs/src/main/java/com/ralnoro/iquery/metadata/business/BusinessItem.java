// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.BusinessItem: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business;

public class BusinessItem extends com.ralnoro.iquery.metadata.business.BusinessModelObject implements com.ralnoro.iquery.metadata.business.ExtendedAttributes, com.ralnoro.iquery.metadata.NamedObjectInterface {
    public String getDescription() {
        throw new UnsupportedOperationException("BusinessItem.getDescription: not available in this stand-in");
    }
    public int getExpressionType() {
        throw new UnsupportedOperationException("BusinessItem.getExpressionType: not available in this stand-in");
    }
    public com.ralnoro.entities.EntityInterface getExtendedAttributes() {
        throw new UnsupportedOperationException("BusinessItem.getExtendedAttributes: not available in this stand-in");
    }
    public String getID() throws com.ralnoro.iquery.metadata.InvalidIDException {
        throw new UnsupportedOperationException("BusinessItem.getID: not available in this stand-in");
    }
    public String getIntraModelID() {
        throw new UnsupportedOperationException("BusinessItem.getIntraModelID: not available in this stand-in");
    }
    public String getLabel() {
        throw new UnsupportedOperationException("BusinessItem.getLabel: not available in this stand-in");
    }
    public void setExtendedAttributes(com.ralnoro.entities.EntityInterface a0) {
        throw new UnsupportedOperationException("BusinessItem.setExtendedAttributes: not available in this stand-in");
    }
}
