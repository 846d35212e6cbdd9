// Stand-in for the maker's platform class com.ralnoro.iquery.dataretrieval.QueryConnector: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.dataretrieval;

public class QueryConnector implements com.ralnoro.iquery.dataretrieval.QueryConnectorInterface {
    public void closeResources(Object a0, int a1) {
        throw new UnsupportedOperationException("QueryConnector.closeResources: not available in this stand-in");
    }
    public com.ralnoro.iquery.dataretrieval.RetrievalPolicy getRetrievalPolicy() {
        throw new UnsupportedOperationException("QueryConnector.getRetrievalPolicy: not available in this stand-in");
    }
    public void setRetrievalPolicy(com.ralnoro.iquery.dataretrieval.RetrievalPolicy a0) {
        throw new UnsupportedOperationException("QueryConnector.setRetrievalPolicy: not available in this stand-in");
    }
}
