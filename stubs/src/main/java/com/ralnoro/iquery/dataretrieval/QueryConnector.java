// Stand-in for the maker's platform class com.ralnoro.iquery.dataretrieval.QueryConnector: the connection
// that runs the report's queries. Here the queries run in this process on the CSV files of their
// information maps (LocalQuery); each result is a JDK CachedRowSet.
package com.ralnoro.iquery.dataretrieval;

public class QueryConnector implements com.ralnoro.iquery.dataretrieval.QueryConnectorInterface, com.ralnoro.iquery.intelligentquery.QueryConnectionInterface {
    private com.ralnoro.iquery.dataretrieval.RetrievalPolicy _policy = new RetrievalPolicy();

    /**
     * Releases what the session's queries keep open on the server once a render, a report or the
     * session ends (the options say which). The stand-in's queries keep nothing open between
     * calls, so there is nothing left to release.
     */
    public void closeResources(Object sessionContext, int options) {
    }
    public com.ralnoro.iquery.dataretrieval.RetrievalPolicy getRetrievalPolicy() {
        return _policy;
    }
    public void setRetrievalPolicy(com.ralnoro.iquery.dataretrieval.RetrievalPolicy a0) {
        _policy = a0;
    }
    /** Runs each query (BusinessQuery); the result of each under the query's id. */
    public java.util.Map retrieveQueryResultMap(java.util.List a0) {
        java.util.Map result = new java.util.LinkedHashMap();
        for (Object o : a0) {
            com.ralnoro.iquery.metadata.business.BusinessQuery query = (com.ralnoro.iquery.metadata.business.BusinessQuery) o;
            try {
                final javax.sql.rowset.CachedRowSet rows = com.ralnoro.iquery.metadata.business.LocalQuery.execute(query);
                result.put(query.getID(), (com.ralnoro.iquery.execution2.ResultSetInterface) () -> rows);
            } catch (com.ralnoro.iquery.metadata.MetadataException e) {
                throw new IllegalStateException("The query " + query.getID() + " failed: " + e.getMessage(), e);
            }
        }
        return result;
    }
}
