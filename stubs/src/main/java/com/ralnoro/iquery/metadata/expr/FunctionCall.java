// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.FunctionCall: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// A call of a server function on its arguments, as it was built; LocalQuery computes a calculated item's
// PUT(item, format) per row; its resources are its arguments' (LocalFilter walks them).
package com.ralnoro.iquery.metadata.expr;

public class FunctionCall implements com.ralnoro.iquery.metadata.expr.ExpressionInterface {
    private com.ralnoro.iquery.metadata.serverprop.Function _function;
    private final java.util.List _arguments = new java.util.ArrayList();

    public FunctionCall(com.ralnoro.iquery.metadata.serverprop.Function a0, com.ralnoro.iquery.metadata.expr.ExpressionInterface a1) {
        _function = a0;
        _arguments.add(a1);
    }
    public FunctionCall() {
    }
    public FunctionCall(com.ralnoro.iquery.metadata.serverprop.Function a0, com.ralnoro.iquery.metadata.business.DataItemReference a1, com.ralnoro.iquery.metadata.expr.StringExpression a2) {
        _function = a0;
        _arguments.add(a1);
        _arguments.add(a2);
    }
    public java.util.List getArguments() {
        return new java.util.ArrayList(_arguments);
    }
    /** PUT writes its argument as text; another function gives its first argument's type. */
    public int getExpressionType() {
        if (_function != null && _function.getFunctionNameID() == com.ralnoro.iquery.metadata.serverprop.FunctionNameID.PUT) {
            return 3;
        }
        return _arguments.isEmpty() ? 3 : ((ExpressionInterface) _arguments.get(0)).getExpressionType();
    }
    public com.ralnoro.iquery.metadata.serverprop.Function getFunction() {
        return _function;
    }
    public java.util.List getResources(Class a0, int a1) {
        return com.ralnoro.iquery.metadata.business.LocalFilter.resources(this, a0);
    }
}
