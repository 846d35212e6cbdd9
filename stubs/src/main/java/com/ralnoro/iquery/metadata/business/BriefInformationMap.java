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
    /** The key the metadata server knows the map's entry by. */
    public String getEntityKey() throws java.rmi.RemoteException {
        return entry().getEntityKey();
    }
    /** When the map's entry was last changed. */
    public java.util.Date getModifyDate() throws com.ralnoro.iquery.metadata.MetadataException {
        try {
            return new java.util.Date(com.ralnoro.services.local.LocalPlatform.current().fileOf(_path).lastModified());
        } catch (com.ralnoro.services.ServiceException e) {
            throw new com.ralnoro.iquery.metadata.MetadataException(e, "The information map " + _path + " can't be read");
        }
    }

    private com.ralnoro.services.local.LocalObject entry() throws java.rmi.RemoteException {
        try {
            com.ralnoro.services.local.LocalPlatform p = com.ralnoro.services.local.LocalPlatform.current();
            com.ralnoro.services.local.LocalObject o = p.objectOf(p.fileOf(_path));
            if (o == null) {
                throw new java.rmi.RemoteException("No information map at " + _path);
            }
            return o;
        } catch (com.ralnoro.services.ServiceException e) {
            throw new java.rmi.RemoteException(e.getMessage(), e);
        }
    }
    public com.ralnoro.services.information.metadata.PathUrl getPathUrl() throws java.rmi.RemoteException {
        return _path;
    }
}
