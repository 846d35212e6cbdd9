// Stand-in for the maker's platform class com.ralnoro.swing.models.remotefileselector2.informationservices.InformationServicesFileMetadata: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.swing.models.remotefileselector2.informationservices;

public class InformationServicesFileMetadata {
    public String getDescription() {
        throw new UnsupportedOperationException("InformationServicesFileMetadata.getDescription: not available in this stand-in");
    }
    public java.util.List getKeywords() {
        throw new UnsupportedOperationException("InformationServicesFileMetadata.getKeywords: not available in this stand-in");
    }
    public String getLocation() {
        throw new UnsupportedOperationException("InformationServicesFileMetadata.getLocation: not available in this stand-in");
    }
    public java.util.Date getModifiedDate() {
        throw new UnsupportedOperationException("InformationServicesFileMetadata.getModifiedDate: not available in this stand-in");
    }
    public String getOwner() {
        throw new UnsupportedOperationException("InformationServicesFileMetadata.getOwner: not available in this stand-in");
    }
}
