// Stand-in for the maker's platform class com.ralnoro.iquery.dataretrieval.QueryConnector: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.dataretrieval;

public class QueryConnector implements com.ralnoro.iquery.dataretrieval.QueryConnectorInterface {
    /**
     * Releases what the session's queries keep open on the server once a render, a report or the
     * session ends (the options say which). The stand-in's queries keep nothing open between
     * calls, so there is nothing left to release.
     */
    public void closeResources(Object sessionContext, int options) {
    }
    public com.ralnoro.iquery.dataretrieval.RetrievalPolicy getRetrievalPolicy() {
        throw new UnsupportedOperationException("QueryConnector.getRetrievalPolicy: not available in this stand-in");
    }
    public void setRetrievalPolicy(com.ralnoro.iquery.dataretrieval.RetrievalPolicy a0) {
        throw new UnsupportedOperationException("QueryConnector.setRetrievalPolicy: not available in this stand-in");
    }
}
