// Stand-in for the maker's platform class com.ralnoro.storage.iquery.BusinessQueryToTableModelAdapter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.storage.iquery;

public class BusinessQueryToTableModelAdapter {
    public String getColumnUniqueID(int a0) {
        throw new UnsupportedOperationException("BusinessQueryToTableModelAdapter.getColumnUniqueID: not available in this stand-in");
    }
}
