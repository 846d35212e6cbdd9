// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.InformationMapFactory:
// reads an information map, an item of Type InformationMap of the in-process metadata server's folder
// tree (services.local), whose content describes a CSV file (see InformationMap).
package com.ralnoro.iquery.metadata.business;

public class InformationMapFactory {
    private static final InformationMapFactory _instance = new InformationMapFactory();

    public static com.ralnoro.iquery.metadata.business.InformationMapFactory getInstance() {
        return _instance;
    }
    public com.ralnoro.iquery.metadata.business.InformationMap newInformationMap(Object a0, com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface a1, com.ralnoro.iquery.metadata.business.BriefInformationMap a2) throws java.rmi.RemoteException, com.ralnoro.iquery.metadata.MetadataException {
        return newInformationMap(a0, a1, a2.getPathUrl());
    }
    /** Fails with MetadataException when the path names no information map. */
    public com.ralnoro.iquery.metadata.business.InformationMap newInformationMap(Object a0, com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface a1, com.ralnoro.services.information.metadata.PathUrl a2) throws com.ralnoro.iquery.metadata.MetadataException {
        try {
            com.ralnoro.services.local.LocalPlatform platform = com.ralnoro.services.local.LocalPlatform.current();
            java.io.File file = platform.fileOf(a2);
            com.ralnoro.services.local.LocalObject item = file == null || !file.isFile() ? null : platform.objectOf(file);
            if (item == null || !"InformationMap".equals(item.getType())) {
                throw new com.ralnoro.iquery.metadata.MetadataException("The information map " + a2 + " does not exist.");
            }
            InformationMap map = new InformationMap(a2.getName(), file);
            map._path = a2;
            return map;
        } catch (com.ralnoro.services.ServiceException e) {
            throw new com.ralnoro.iquery.metadata.MetadataException(e, "The information map " + a2 + " can't be read.");
        }
    }
}
