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
    /** The key the information service knows the map by: OMSOBJ:InformationMap/<repository>/<path>. */
    public String getEntityKey() throws java.rmi.RemoteException {
        return "OMSOBJ:InformationMap/" + _path.getRepositoryName() + "/" + _path.getPath();
    }
    /** When the map's file was last changed; a map that isn't there has no date. */
    public java.util.Date getModifyDate() throws com.ralnoro.iquery.metadata.MetadataException {
        try {
            java.io.File f = com.ralnoro.services.local.LocalPlatform.current().fileOf(_path);
            if (f == null || !f.isFile()) {
                throw new com.ralnoro.iquery.metadata.MetadataException("The information map " + _path + " was not found");
            }
            return new java.util.Date(f.lastModified());
        } catch (com.ralnoro.services.ServiceException e) {
            throw new com.ralnoro.iquery.metadata.MetadataException(e, e.getMessage());
        }
    }
    public com.ralnoro.services.information.metadata.PathUrl getPathUrl() throws java.rmi.RemoteException {
        return _path;
    }
}
