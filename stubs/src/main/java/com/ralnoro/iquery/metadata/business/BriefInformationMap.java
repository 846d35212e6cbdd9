// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.BriefInformationMap: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business;

public class BriefInformationMap {
    public String getEntityKey() throws java.rmi.RemoteException {
        throw new UnsupportedOperationException("BriefInformationMap.getEntityKey: not available in this stand-in");
    }
    public java.util.Date getModifyDate() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BriefInformationMap.getModifyDate: not available in this stand-in");
    }
    public com.ralnoro.services.information.metadata.PathUrl getPathUrl() throws java.rmi.RemoteException {
        throw new UnsupportedOperationException("BriefInformationMap.getPathUrl: not available in this stand-in");
    }
}
