// Stand-in for the maker's platform class com.ralnoro.iquery.dataretrieval.ConnectionConfiguration: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.dataretrieval;

public class ConnectionConfiguration {
    public void setConnectionLifetime(int a0) {
        throw new UnsupportedOperationException("ConnectionConfiguration.setConnectionLifetime: not available in this stand-in");
    }
}
