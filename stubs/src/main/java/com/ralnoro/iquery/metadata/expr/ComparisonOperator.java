// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.ComparisonOperator: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.expr;

public class ComparisonOperator {
    public static final com.ralnoro.iquery.metadata.expr.ComparisonOperator COMPARE_EQ = new com.ralnoro.iquery.metadata.expr.ComparisonOperator();
    public static final com.ralnoro.iquery.metadata.expr.ComparisonOperator COMPARE_GE = new com.ralnoro.iquery.metadata.expr.ComparisonOperator();
    public static final com.ralnoro.iquery.metadata.expr.ComparisonOperator COMPARE_GT = new com.ralnoro.iquery.metadata.expr.ComparisonOperator();
    public static final com.ralnoro.iquery.metadata.expr.ComparisonOperator COMPARE_LE = new com.ralnoro.iquery.metadata.expr.ComparisonOperator();
    public static final com.ralnoro.iquery.metadata.expr.ComparisonOperator COMPARE_LT = new com.ralnoro.iquery.metadata.expr.ComparisonOperator();
    public static final com.ralnoro.iquery.metadata.expr.ComparisonOperator COMPARE_NEQ = new com.ralnoro.iquery.metadata.expr.ComparisonOperator();
    public ComparisonOperator() {
    }
    public Object getPersistentForm() {
        throw new UnsupportedOperationException("ComparisonOperator.getPersistentForm: not available in this stand-in");
    }
}
