// Stand-in for the maker's platform exception com.ralnoro.iquery.dataretrieval.DataRetrievalException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.dataretrieval;

public class DataRetrievalException extends com.ralnoro.util.ChainedException {
    public DataRetrievalException() {
        super();
    }

    public DataRetrievalException(String message) {
        super(message);
    }

    public DataRetrievalException(Throwable target, String message) {
        super(target, message);
    }
}
