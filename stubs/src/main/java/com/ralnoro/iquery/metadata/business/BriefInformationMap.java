// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.BriefInformationMap: an
// information map's entry in the metadata tree (its path) of the in-process metadata server (services.local).
package com.ralnoro.iquery.metadata.business;

public class BriefInformationMap {
    private com.ralnoro.services.information.metadata.PathUrl _path;

    public BriefInformationMap() {
    }
    /** The entry of the map at that path. */
    public BriefInformationMap(com.ralnoro.services.information.metadata.PathUrl path) {
        _path = path;
    }
    /** The key the metadata server knows the map by (LocalObject.getEntityKey). */
    public String getEntityKey() throws java.rmi.RemoteException {
        return "OMSOBJ:InformationMap/" + _path.getRepositoryName() + "/" + _path.getPath();
    }
    /** When the map's file was last changed; fails with MetadataException when the map is not there. */
    public java.util.Date getModifyDate() throws com.ralnoro.iquery.metadata.MetadataException {
        try {
            java.io.File file = com.ralnoro.services.local.LocalPlatform.current().fileOf(_path);
            if (file == null || !file.isFile()) {
                throw new com.ralnoro.iquery.metadata.MetadataException("The information map " + _path + " does not exist.");
            }
            return new java.util.Date(file.lastModified());
        } catch (com.ralnoro.services.ServiceException e) {
            throw new com.ralnoro.iquery.metadata.MetadataException(e, "The information map " + _path + " can't be read.");
        }
    }
    public com.ralnoro.services.information.metadata.PathUrl getPathUrl() throws java.rmi.RemoteException {
        return _path;
    }
}
