// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.StringExpressionUtil: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.expr;

public class StringExpressionUtil {
    public static com.ralnoro.iquery.metadata.expr.StringExpressionUtil getInstance() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("StringExpressionUtil.getInstance: not available in this stand-in");
    }
    public String getReadableText(com.ralnoro.iquery.metadata.expr.ExpressionInterface a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("StringExpressionUtil.getReadableText: not available in this stand-in");
    }
    public String getText(com.ralnoro.iquery.metadata.physical.Column a0, int a1, com.ralnoro.iquery.metadata.business.BusinessModel a2) {
        throw new UnsupportedOperationException("StringExpressionUtil.getText: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface newExpression(com.ralnoro.iquery.metadata.business.BusinessModel a0, String a1, int a2, int a3) {
        throw new UnsupportedOperationException("StringExpressionUtil.newExpression: not available in this stand-in");
    }
}
