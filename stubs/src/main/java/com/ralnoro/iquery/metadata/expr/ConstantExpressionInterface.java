// Stand-in for the maker's platform interface com.ralnoro.iquery.metadata.expr.ConstantExpressionInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.iquery.metadata.expr;

public interface ConstantExpressionInterface {
    String getValue();
}
