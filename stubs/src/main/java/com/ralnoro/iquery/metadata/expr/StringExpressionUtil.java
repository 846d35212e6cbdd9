// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.StringExpressionUtil: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// newExpression reads a calculated item's text (items of the model as <<id>>, arithmetic between them) into a
// ResourceAwareStringExpression; the other calls fail with UnsupportedOperationException.
package com.ralnoro.iquery.metadata.expr;

import com.ralnoro.iquery.metadata.expr.parser.ExpressionIdentifier;

public class StringExpressionUtil {
    private static final StringExpressionUtil INSTANCE = new StringExpressionUtil();

    public static com.ralnoro.iquery.metadata.expr.StringExpressionUtil getInstance() throws com.ralnoro.iquery.metadata.MetadataException {
        return INSTANCE;
    }
    public String getReadableText(com.ralnoro.iquery.metadata.expr.ExpressionInterface a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("StringExpressionUtil.getReadableText: not available in this stand-in");
    }
    public String getText(com.ralnoro.iquery.metadata.physical.Column a0, int a1, com.ralnoro.iquery.metadata.business.BusinessModel a2) {
        throw new UnsupportedOperationException("StringExpressionUtil.getText: not available in this stand-in");
    }
    /** The expression of the text on the model's items, of the type given; an item the model lacks or text that isn't arithmetic is refused. */
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface newExpression(com.ralnoro.iquery.metadata.business.BusinessModel a0, String a1, int a2, int a3)
            throws com.ralnoro.iquery.metadata.MetadataException {
        java.util.List<ExpressionIdentifier> parts = new java.util.ArrayList<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<<([^<>]+)>>").matcher(a1);
        int end = 0;
        while (m.find()) {
            Object item = a0.getBusinessItemByID(m.group(1));
            if (item == null) {
                throw new com.ralnoro.iquery.metadata.MetadataException("The expression names no item of the model: " + m.group());
            }
            parts.add(new ExpressionIdentifier(null, a1.substring(end, m.start())));
            parts.add(new ExpressionIdentifier(item, m.group()));
            end = m.end();
        }
        parts.add(new ExpressionIdentifier(null, a1.substring(end)));
        ResourceAwareStringExpression expression = new ResourceAwareStringExpression(parts, a2);
        try {
            expression.value(new Object[parts.size()]);
        } catch (IllegalArgumentException e) {
            throw new com.ralnoro.iquery.metadata.MetadataException(e, "The expression " + a1 + " is not arithmetic");
        }
        return expression;
    }
}
