// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.FunctionCall: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.expr;

public class FunctionCall implements com.ralnoro.iquery.metadata.expr.ExpressionInterface {
    public FunctionCall(com.ralnoro.iquery.metadata.serverprop.Function a0, com.ralnoro.iquery.metadata.expr.ExpressionInterface a1) {
    }
    public FunctionCall() {
    }
    public FunctionCall(com.ralnoro.iquery.metadata.serverprop.Function a0, com.ralnoro.iquery.metadata.business.DataItemReference a1, com.ralnoro.iquery.metadata.expr.StringExpression a2) {
    }
    public java.util.List getArguments() {
        throw new UnsupportedOperationException("FunctionCall.getArguments: not available in this stand-in");
    }
    public int getExpressionType() {
        throw new UnsupportedOperationException("FunctionCall.getExpressionType: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.serverprop.Function getFunction() {
        throw new UnsupportedOperationException("FunctionCall.getFunction: not available in this stand-in");
    }
    public java.util.List getResources(Class a0, int a1) {
        throw new UnsupportedOperationException("FunctionCall.getResources: not available in this stand-in");
    }
}
