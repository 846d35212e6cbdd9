// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.InformationMapFactory: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// The factory is had (one shared instance); making an information map needs the maker's query
// engine, which can't be had: those calls fail with UnsupportedOperationException.
package com.ralnoro.iquery.metadata.business;

public class InformationMapFactory {
    private static final InformationMapFactory _instance = new InformationMapFactory();

    public static com.ralnoro.iquery.metadata.business.InformationMapFactory getInstance() {
        return _instance;
    }
    public com.ralnoro.iquery.metadata.business.InformationMap newInformationMap(Object a0, com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface a1, com.ralnoro.iquery.metadata.business.BriefInformationMap a2) throws java.rmi.RemoteException {
        throw new UnsupportedOperationException("InformationMapFactory.newInformationMap: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.InformationMap newInformationMap(Object a0, com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface a1, com.ralnoro.services.information.metadata.PathUrl a2) {
        throw new UnsupportedOperationException("InformationMapFactory.newInformationMap: not available in this stand-in");
    }
}
