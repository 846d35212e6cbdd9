// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.DateValueExpression: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It keeps its date (AbstractTimeValueExpression), of the expression type of a date; it names no items.
package com.ralnoro.iquery.metadata.expr;

public class DateValueExpression extends AbstractTimeValueExpression implements com.ralnoro.iquery.metadata.expr.ExpressionInterface {
    public DateValueExpression(java.util.Date a0) {
        super(a0);
    }
    public DateValueExpression() {
        super(null);
    }
    /** 4: a date (DataItem's codes). */
    public int getExpressionType() {
        return 4;
    }
    /** None: it holds its date only. */
    public java.util.List getResources(Class a0, int a1) {
        return new java.util.ArrayList();
    }
}
