// Stand-in for the maker's platform interface com.ralnoro.iquery.metadata.expr.ExpressionInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.iquery.metadata.expr;

public interface ExpressionInterface extends com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer {
    int getExpressionType();
    java.util.List getResources(Class a0, int a1);
}
