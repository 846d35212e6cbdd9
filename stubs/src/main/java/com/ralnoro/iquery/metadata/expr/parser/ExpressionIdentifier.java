// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.parser.ExpressionIdentifier: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.expr.parser;

public class ExpressionIdentifier {
    public Object getBusinessModelResource() {
        throw new UnsupportedOperationException("ExpressionIdentifier.getBusinessModelResource: not available in this stand-in");
    }
    public boolean isResource() {
        throw new UnsupportedOperationException("ExpressionIdentifier.isResource: not available in this stand-in");
    }
}
