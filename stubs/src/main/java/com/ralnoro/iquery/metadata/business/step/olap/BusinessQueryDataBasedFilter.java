// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryDataBasedFilter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// A filter of the rows or columns of a query's axis (its step on that axis): it keeps what it is made with (the tuple
// compared: its left expression, the measures among them its resources; the operator; the value); LocalQuery.cube
// keeps the members of the axis whose value passes.
package com.ralnoro.iquery.metadata.business.step.olap;

public class BusinessQueryDataBasedFilter implements com.ralnoro.iquery.metadata.business.step.StepInterface {
    private java.util.List _left, _right;
    private com.ralnoro.iquery.metadata.expr.ComparisonOperator _operator;
    public BusinessQueryDataBasedFilter(java.util.List<com.ralnoro.iquery.metadata.expr.ExpressionInterface> a0, com.ralnoro.iquery.metadata.expr.ComparisonOperator a1, Object a2) {
        _left = a0;
        _operator = a1;
        _right = a2 == null ? null : java.util.List.of(a2);
    }
    public BusinessQueryDataBasedFilter() {
    }
    public java.util.List getLeftExpression() {
        return _left;
    }
    public com.ralnoro.iquery.metadata.expr.ComparisonOperator getOperator() {
        return _operator;
    }
    /** The items of the class a0 it refers to (the measures it compares). */
    public java.util.List getResources(Class a0, int a1) {
        java.util.List out = new java.util.ArrayList();
        for (Object o : _left == null ? java.util.List.of() : _left) {
            if (a0.isInstance(o)) {
                out.add(o);
            }
        }
        return out;
    }
    public java.util.List getRightExpression() {
        return _right;
    }
    public void setRightExpression(java.util.List a0) {
        _right = a0;
    }
}
