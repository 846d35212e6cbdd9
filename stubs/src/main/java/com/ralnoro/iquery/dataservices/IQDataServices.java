// Stand-in for the maker's platform class com.ralnoro.iquery.dataservices.IQDataServices: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.dataservices;

public class IQDataServices {
    public java.util.List getMembers(com.ralnoro.iquery.metadata.business.DataItem a0, int a1, com.ralnoro.storage.olap.MetadataInterface a2) {
        throw new UnsupportedOperationException("IQDataServices.getMembers: not available in this stand-in");
    }
    public java.util.List getPossibleFilterValues(com.ralnoro.iquery.metadata.business.DataItem a0, Object a1, boolean a2, boolean a3, int a4) throws com.ralnoro.iquery.dataservices.DataServicesException {
        throw new UnsupportedOperationException("IQDataServices.getPossibleFilterValues: not available in this stand-in");
    }
    public void setConnection(Object a0) throws com.ralnoro.iquery.dataservices.DataServicesException {
        throw new UnsupportedOperationException("IQDataServices.setConnection: not available in this stand-in");
    }
}
