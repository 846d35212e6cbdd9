// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business.step.relational;

public class DataItemRankFilter {
    public DataItemRankFilter(int a0, int a1, boolean a2) {
    }
    public DataItemRankFilter() {
    }
    public void setRankType(int a0) {
        throw new UnsupportedOperationException("DataItemRankFilter.setRankType: not available in this stand-in");
    }
}
