// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.relational.RelationalConditionalExpression: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException, but for the ones a job reaches: the platform is not available here.
package com.ralnoro.iquery.metadata.expr.relational;

public class RelationalConditionalExpression extends com.ralnoro.iquery.metadata.business.impl.AbstractModelItem {
    public boolean getFormattingForcedOverrideValue() {
        throw new UnsupportedOperationException("RelationalConditionalExpression.getFormattingForcedOverrideValue: not available in this stand-in");
    }
    public java.util.List getResources(Class a0, int a1) {
        throw new UnsupportedOperationException("RelationalConditionalExpression.getResources: not available in this stand-in");
    }
    /** No condition here overrides its items' forced formatting (nothing sets an override). */
    public boolean isFormattingForcedOverridden() {
        return false;
    }
}
