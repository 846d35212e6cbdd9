// Stand-in for the maker's platform class com.ralnoro.iquery.dataretrieval.RetrievalPolicy: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.dataretrieval;

public class RetrievalPolicy {
    public com.ralnoro.iquery.dataretrieval.ConnectionConfiguration getConnectionConfiguration() {
        throw new UnsupportedOperationException("RetrievalPolicy.getConnectionConfiguration: not available in this stand-in");
    }
    public int getPolicyValue() {
        throw new UnsupportedOperationException("RetrievalPolicy.getPolicyValue: not available in this stand-in");
    }
    public void setPolicyValue(int a0) {
        throw new UnsupportedOperationException("RetrievalPolicy.setPolicyValue: not available in this stand-in");
    }
}
