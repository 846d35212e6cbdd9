// Stand-in for the maker's platform exception com.ralnoro.iquery.dataservices.DataServicesException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.dataservices;

public class DataServicesException extends com.ralnoro.util.ChainedException {
    public DataServicesException() {
        super();
    }

    public DataServicesException(String message) {
        super(message);
    }

    public DataServicesException(Throwable target, String message) {
        super(target, message);
    }
}
