// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.AggregationType: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business;

public class AggregationType extends com.ralnoro.iquery.metadata.serverprop.Function {
    public com.ralnoro.iquery.metadata.serverprop.FunctionNameID getFunctionNameID() {
        throw new UnsupportedOperationException("AggregationType.getFunctionNameID: not available in this stand-in");
    }
    public String getLabel() {
        throw new UnsupportedOperationException("AggregationType.getLabel: not available in this stand-in");
    }
    public String getSyntaxToken() {
        throw new UnsupportedOperationException("AggregationType.getSyntaxToken: not available in this stand-in");
    }
    public boolean isDistinct() {
        throw new UnsupportedOperationException("AggregationType.isDistinct: not available in this stand-in");
    }
}
