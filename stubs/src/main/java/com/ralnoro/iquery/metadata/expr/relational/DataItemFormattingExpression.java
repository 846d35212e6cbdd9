// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.relational.DataItemFormattingExpression: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.expr.relational;

public class DataItemFormattingExpression implements com.ralnoro.iquery.metadata.expr.ExpressionInterface {
    public int getExpressionType() {
        throw new UnsupportedOperationException("DataItemFormattingExpression.getExpressionType: not available in this stand-in");
    }
    public java.util.List getResources(Class a0, int a1) {
        throw new UnsupportedOperationException("DataItemFormattingExpression.getResources: not available in this stand-in");
    }
    public boolean isFormatted() {
        throw new UnsupportedOperationException("DataItemFormattingExpression.isFormatted: not available in this stand-in");
    }
    public void setDataItem(com.ralnoro.iquery.metadata.business.DataItem a0) {
        throw new UnsupportedOperationException("DataItemFormattingExpression.setDataItem: not available in this stand-in");
    }
    public void setIsCharacterFormattedWhenNoFormat(boolean a0) {
        throw new UnsupportedOperationException("DataItemFormattingExpression.setIsCharacterFormattedWhenNoFormat: not available in this stand-in");
    }
    public void setIsFormatted(boolean a0) {
        throw new UnsupportedOperationException("DataItemFormattingExpression.setIsFormatted: not available in this stand-in");
    }
}
