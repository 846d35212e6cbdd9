// Stand-in for the maker's platform class com.ralnoro.iquery.dataservices.IQDataServicesFactory: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.dataservices;

public class IQDataServicesFactory {
    public static com.ralnoro.iquery.dataservices.IQDataServices newService() throws com.ralnoro.iquery.dataservices.DataServicesException {
        throw new UnsupportedOperationException("IQDataServicesFactory.newService: not available in this stand-in");
    }
}
