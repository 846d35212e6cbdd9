// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business.step.olap;

public class DataItemRankFilter implements com.ralnoro.iquery.metadata.business.step.StepInterface {
    public DataItemRankFilter(int a0, int a1, java.util.List<com.ralnoro.iquery.metadata.expr.ExpressionInterface> a2, int a3, boolean a4) {
    }
    public DataItemRankFilter() {
    }
    public int getRankOrder() {
        throw new UnsupportedOperationException("DataItemRankFilter.getRankOrder: not available in this stand-in");
    }
    public java.util.List getRankQualifiers() {
        throw new UnsupportedOperationException("DataItemRankFilter.getRankQualifiers: not available in this stand-in");
    }
    public int getRankType() {
        throw new UnsupportedOperationException("DataItemRankFilter.getRankType: not available in this stand-in");
    }
    public java.util.List getResources(Class a0, int a1) {
        throw new UnsupportedOperationException("DataItemRankFilter.getResources: not available in this stand-in");
    }
    public int getValue() {
        throw new UnsupportedOperationException("DataItemRankFilter.getValue: not available in this stand-in");
    }
    public Object getbyRankName() {
        throw new UnsupportedOperationException("DataItemRankFilter.getbyRankName: not available in this stand-in");
    }
    public String[] getbyRankNames() {
        throw new UnsupportedOperationException("DataItemRankFilter.getbyRankNames: not available in this stand-in");
    }
    public boolean isIncludeTies() {
        throw new UnsupportedOperationException("DataItemRankFilter.isIncludeTies: not available in this stand-in");
    }
}
