// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.InformationMapFactory: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business;

public class InformationMapFactory {
    public static com.ralnoro.iquery.metadata.business.InformationMapFactory getInstance() {
        throw new UnsupportedOperationException("InformationMapFactory.getInstance: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.InformationMap newInformationMap(Object a0, com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface a1, com.ralnoro.iquery.metadata.business.BriefInformationMap a2) {
        throw new UnsupportedOperationException("InformationMapFactory.newInformationMap: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.InformationMap newInformationMap(Object a0, com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface a1, com.ralnoro.services.information.metadata.PathUrl a2) {
        throw new UnsupportedOperationException("InformationMapFactory.newInformationMap: not available in this stand-in");
    }
}
