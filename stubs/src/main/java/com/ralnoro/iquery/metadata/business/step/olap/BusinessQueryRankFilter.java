// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryRankFilter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business.step.olap;

public class BusinessQueryRankFilter implements com.ralnoro.iquery.metadata.business.step.StepInterface {
    public BusinessQueryRankFilter(String a0, int a1, java.util.List<com.ralnoro.iquery.metadata.expr.ExpressionInterface> a2, String a3, boolean a4) {
    }
    public BusinessQueryRankFilter() {
    }
    public Object getRankOrder() {
        throw new UnsupportedOperationException("BusinessQueryRankFilter.getRankOrder: not available in this stand-in");
    }
    public java.util.List getRankQualifiers() {
        throw new UnsupportedOperationException("BusinessQueryRankFilter.getRankQualifiers: not available in this stand-in");
    }
    public Object getRankType() {
        throw new UnsupportedOperationException("BusinessQueryRankFilter.getRankType: not available in this stand-in");
    }
    public java.util.List getResources(Class a0, int a1) {
        throw new UnsupportedOperationException("BusinessQueryRankFilter.getResources: not available in this stand-in");
    }
    public int getValue() {
        throw new UnsupportedOperationException("BusinessQueryRankFilter.getValue: not available in this stand-in");
    }
    public boolean isIncludeTies() {
        throw new UnsupportedOperationException("BusinessQueryRankFilter.isIncludeTies: not available in this stand-in");
    }
}
