// Stand-in for the maker's platform class com.ralnoro.iquery.dataretrieval.QueryConnector: the connection
// that runs the report's queries. Here the queries run in this process on the CSV files of their
// information maps (LocalQuery); each result is a JDK CachedRowSet.
package com.ralnoro.iquery.dataretrieval;

public class QueryConnector implements com.ralnoro.iquery.dataretrieval.QueryConnectorInterface, com.ralnoro.iquery.intelligentquery.QueryConnectionInterface {
    private com.ralnoro.iquery.dataretrieval.RetrievalPolicy _policy = new RetrievalPolicy();

    /** The results are held in memory only, so there is nothing to close. */
    public void closeResources(Object a0, int a1) {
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
