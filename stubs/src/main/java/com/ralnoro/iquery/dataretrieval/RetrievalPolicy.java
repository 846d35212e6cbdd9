// Stand-in for the maker's platform class com.ralnoro.iquery.dataretrieval.RetrievalPolicy: how a query
// connector caches results (the policy value the report application sets). The queries here always
// read their CSV anew, so the value is only kept. Members no job reaches fail with
// UnsupportedOperationException.
package com.ralnoro.iquery.dataretrieval;

public class RetrievalPolicy {
    private final ConnectionConfiguration _connection = new ConnectionConfiguration();

    public com.ralnoro.iquery.dataretrieval.ConnectionConfiguration getConnectionConfiguration() {
        return _connection;
    }
    private int _value;

    public int getPolicyValue() {
        return _value;
    }
    public void setPolicyValue(int a0) {
        _value = a0;
    }
}
