// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.ConditionalRelationType: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.expr;

public class ConditionalRelationType {
    public static final com.ralnoro.iquery.metadata.expr.ConditionalRelationType AND = new com.ralnoro.iquery.metadata.expr.ConditionalRelationType();
    public static final com.ralnoro.iquery.metadata.expr.ConditionalRelationType OR = new com.ralnoro.iquery.metadata.expr.ConditionalRelationType();
    public ConditionalRelationType() {
    }
}
