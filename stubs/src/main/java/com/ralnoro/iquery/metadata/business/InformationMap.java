// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.InformationMap: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business;

public class InformationMap extends com.ralnoro.iquery.metadata.business.BusinessModel {
    public com.ralnoro.iquery.metadata.business.BriefInformationMap getBriefMap() {
        throw new UnsupportedOperationException("InformationMap.getBriefMap: not available in this stand-in");
    }
    public String getLabel() {
        throw new UnsupportedOperationException("InformationMap.getLabel: not available in this stand-in");
    }
    public java.util.List getObjects(boolean a0, Class a1) {
        throw new UnsupportedOperationException("InformationMap.getObjects: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.MapFolder getRootMapFolder() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("InformationMap.getRootMapFolder: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.Structure getStructure() {
        throw new UnsupportedOperationException("InformationMap.getStructure: not available in this stand-in");
    }
}
