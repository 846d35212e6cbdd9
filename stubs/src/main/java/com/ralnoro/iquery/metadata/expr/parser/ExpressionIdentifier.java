// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.parser.ExpressionIdentifier: a part of
// an expression's text (StringExpressionUtil.newExpression): an item of the model it names (<<id>>) or the text
// between such items (operators, numbers, parentheses).
package com.ralnoro.iquery.metadata.expr.parser;

public class ExpressionIdentifier {
    private final Object _resource;
    private final String _text;

    public ExpressionIdentifier(Object resource, String text) {
        _resource = resource;
        _text = text;
    }
    public Object getBusinessModelResource() {
        return _resource;
    }
    public boolean isResource() {
        return _resource != null;
    }
    /** The part as written in the expression. */
    public String toString() {
        return _text;
    }
}
