// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.CascadableFilter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business;

public class CascadableFilter extends com.ralnoro.iquery.metadata.business.FilterItem {
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getExpression() {
        throw new UnsupportedOperationException("CascadableFilter.getExpression: not available in this stand-in");
    }
}
