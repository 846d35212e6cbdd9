// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.Denominator: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.expr;

public class Denominator {
    public String getID() {
        throw new UnsupportedOperationException("Denominator.getID: not available in this stand-in");
    }
    public String getLabel() {
        throw new UnsupportedOperationException("Denominator.getLabel: not available in this stand-in");
    }
}
