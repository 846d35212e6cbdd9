// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.step.olap.DataItemDataBasedFilter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It keeps what is set on it (the measures compared: its resources, the operator, the value); LocalQuery.cube keeps the
// members of its item whose value passes.
package com.ralnoro.iquery.metadata.business.step.olap;

public class DataItemDataBasedFilter implements com.ralnoro.iquery.metadata.business.step.StepInterface {
    private java.util.List _left, _right;
    private com.ralnoro.iquery.metadata.expr.ComparisonOperator _operator;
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
    public void setLeftExpression(java.util.List a0) {
        _left = a0;
    }
    public void setOperator(com.ralnoro.iquery.metadata.expr.ComparisonOperator a0) {
        _operator = a0;
    }
    public void setRightExpression(java.util.List a0) {
        _right = a0;
    }
}
