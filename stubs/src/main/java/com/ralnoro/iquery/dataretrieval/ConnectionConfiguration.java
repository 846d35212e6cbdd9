// Stand-in for the maker's platform class com.ralnoro.iquery.dataretrieval.ConnectionConfiguration: how
// long a query connector keeps its connection. The queries here read their CSV files in process, so
// the lifetime is only kept.
package com.ralnoro.iquery.dataretrieval;

public class ConnectionConfiguration {
    private int _lifetime;

    public void setConnectionLifetime(int a0) {
        _lifetime = a0;
    }
}
