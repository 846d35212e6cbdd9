// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.ExpressionUtil: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.expr;

public class ExpressionUtil {
    public static int getExprType(Object a0) {
        throw new UnsupportedOperationException("ExpressionUtil.getExprType: not available in this stand-in");
    }
}
