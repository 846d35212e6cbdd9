// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceFactory:
// the metadata service of the query engine. Here the information maps are items of the in-process
// metadata server (services.local) that InformationMapFactory reads; the service holds no state.
package com.ralnoro.iquery.metadata;

public class IntelligentQueryMetadataServiceFactory {
    public static com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface newService() {
        return new IntelligentQueryMetadataServiceInterface() {
            public java.util.List getSoftwareServers(Object a0, java.util.List a1) {
                throw new UnsupportedOperationException("IntelligentQueryMetadataServiceInterface.getSoftwareServers: no servers in this stand-in");
            }
        };
    }
}
