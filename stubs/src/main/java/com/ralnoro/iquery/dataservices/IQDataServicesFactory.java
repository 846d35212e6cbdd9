// Stand-in for the maker's platform class com.ralnoro.iquery.dataservices.IQDataServicesFactory.
package com.ralnoro.iquery.dataservices;

public class IQDataServicesFactory {
    public static com.ralnoro.iquery.dataservices.IQDataServices newService() throws com.ralnoro.iquery.dataservices.DataServicesException {
        return new IQDataServices();
    }
}
