// Stand-in for the maker's platform class com.ralnoro.storage.iquery.BusinessQueryAdapter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.storage.iquery;

public class BusinessQueryAdapter {
    public void close() throws com.ralnoro.iquery.execution2.ExecutionException {
        throw new UnsupportedOperationException("BusinessQueryAdapter.close: not available in this stand-in");
    }
    public com.ralnoro.iquery.intelligentquery.QueryConnectionInterface getQueryConnector() {
        throw new UnsupportedOperationException("BusinessQueryAdapter.getQueryConnector: not available in this stand-in");
    }
    public void refreshBusinessQuery(com.ralnoro.iquery.metadata.business.BusinessQuery a0) throws com.ralnoro.iquery.intelligentquery.IntelligentQueryException {
        throw new UnsupportedOperationException("BusinessQueryAdapter.refreshBusinessQuery: not available in this stand-in");
    }
}
