// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.ExpressionUtil: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.expr;

public class ExpressionUtil {
    /** The expression type of a data type's expression usage (the usage is that type's code here). */
    public static int getExprType(Object a0) {
        return a0 instanceof Number ? ((Number) a0).intValue() : 0;
    }
}
