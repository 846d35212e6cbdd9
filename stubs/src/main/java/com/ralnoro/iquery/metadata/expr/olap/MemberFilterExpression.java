// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.olap.MemberFilterExpression: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.expr.olap;

public class MemberFilterExpression {
    public java.util.List getMemberNames() {
        throw new UnsupportedOperationException("MemberFilterExpression.getMemberNames: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getWhatToCompare() {
        throw new UnsupportedOperationException("MemberFilterExpression.getWhatToCompare: not available in this stand-in");
    }
    public boolean isNegated() {
        throw new UnsupportedOperationException("MemberFilterExpression.isNegated: not available in this stand-in");
    }
}
