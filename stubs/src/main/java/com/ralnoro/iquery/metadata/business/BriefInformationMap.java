// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.BriefInformationMap: an
// information map's entry in the metadata tree (its path); members no job reaches fail with
// UnsupportedOperationException.
package com.ralnoro.iquery.metadata.business;

public class BriefInformationMap {
    private com.ralnoro.services.information.metadata.PathUrl _path;

    public BriefInformationMap() {
    }
    /** The entry of the map at that path. */
    public BriefInformationMap(com.ralnoro.services.information.metadata.PathUrl path) {
        _path = path;
    }
    public String getEntityKey() throws java.rmi.RemoteException {
        throw new UnsupportedOperationException("BriefInformationMap.getEntityKey: not available in this stand-in");
    }
    public java.util.Date getModifyDate() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BriefInformationMap.getModifyDate: not available in this stand-in");
    }
    public com.ralnoro.services.information.metadata.PathUrl getPathUrl() throws java.rmi.RemoteException {
        return _path;
    }
}
