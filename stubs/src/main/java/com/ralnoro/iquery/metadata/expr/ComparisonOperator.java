// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.ComparisonOperator: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Each of its operators has a persistent form, its name (EQ, GE, GT, LE, LT, NE).
package com.ralnoro.iquery.metadata.expr;

public class ComparisonOperator {
    public static final com.ralnoro.iquery.metadata.expr.ComparisonOperator COMPARE_EQ = new com.ralnoro.iquery.metadata.expr.ComparisonOperator("EQ");
    public static final com.ralnoro.iquery.metadata.expr.ComparisonOperator COMPARE_GE = new com.ralnoro.iquery.metadata.expr.ComparisonOperator("GE");
    public static final com.ralnoro.iquery.metadata.expr.ComparisonOperator COMPARE_GT = new com.ralnoro.iquery.metadata.expr.ComparisonOperator("GT");
    public static final com.ralnoro.iquery.metadata.expr.ComparisonOperator COMPARE_LE = new com.ralnoro.iquery.metadata.expr.ComparisonOperator("LE");
    public static final com.ralnoro.iquery.metadata.expr.ComparisonOperator COMPARE_LT = new com.ralnoro.iquery.metadata.expr.ComparisonOperator("LT");
    public static final com.ralnoro.iquery.metadata.expr.ComparisonOperator COMPARE_NEQ = new com.ralnoro.iquery.metadata.expr.ComparisonOperator("NE");
    private final Object _form;
    public ComparisonOperator() {
        _form = this;
    }
    private ComparisonOperator(String form) {
        _form = form;
    }
    /** The operator's name; an operator made otherwise is only equal to itself. */
    public Object getPersistentForm() {
        return _form;
    }
}
