// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.StringExpressionUtil: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.expr;

public class StringExpressionUtil {
    public static Object getInstance() {
        throw new UnsupportedOperationException("StringExpressionUtil.getInstance: not available in this stand-in");
    }
}
