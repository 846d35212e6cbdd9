// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression: the
// expression of a calculated item, as parts (ExpressionIdentifier) of its text: the items it names and the
// arithmetic between them (+ - * /, numbers, parentheses). LocalQuery computes it on the aggregated values of
// the items (value).
package com.ralnoro.iquery.metadata.expr;

import com.ralnoro.iquery.metadata.expr.parser.ExpressionIdentifier;

public class ResourceAwareStringExpression implements ExpressionInterface {
    private final java.util.List<ExpressionIdentifier> _parts;
    private final int _expressionType;

    ResourceAwareStringExpression(java.util.List<ExpressionIdentifier> parts, int expressionType) {
        _parts = parts;
        _expressionType = expressionType;
    }
    public java.util.List getExpressionIdentifiers() {
        return new java.util.ArrayList(_parts);
    }
    public int getExpressionType() {
        return _expressionType;
    }
    /** The items the expression names, in order (an item named twice comes twice). */
    public java.util.List getResources(Class a0, int a1) {
        java.util.List result = new java.util.ArrayList();
        for (ExpressionIdentifier part : _parts) {
            if (a0.isInstance(part.getBusinessModelResource())) {
                result.add(part.getBusinessModelResource());
            }
        }
        return result;
    }

    /**
     * The expression's value, the values[k] standing for the k-th item it names (getResources' order); null when
     * one of them is missing or it divides by 0. Text that isn't arithmetic fails with IllegalArgumentException.
     */
    public Double value(Object[] values) {
        java.util.List<Object> tokens = new java.util.ArrayList<>();
        int k = 0;
        for (ExpressionIdentifier part : _parts) {
            if (part.isResource()) {
                tokens.add(values[k] instanceof Number ? (Object) ((Number) values[k]).doubleValue() : Double.NaN);
                k++;
                continue;
            }
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\s*(?:(\\d+(?:\\.\\d*)?|\\.\\d+)|([-+*/()]))").matcher(part.toString());
            int end = 0;
            while (m.lookingAt()) {
                tokens.add(m.group(1) != null ? (Object) Double.valueOf(m.group(1)) : m.group(2));
                end = m.end();
                m.region(end, part.toString().length());
            }
            if (!part.toString().substring(end).isBlank()) {
                throw new IllegalArgumentException("Not arithmetic: " + part);
            }
        }
        int[] at = {0};
        double d = sum(tokens, at);
        if (at[0] != tokens.size()) {
            throw new IllegalArgumentException("Not arithmetic after " + at[0] + " parts");
        }
        return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
    }
    private static double sum(java.util.List<Object> t, int[] at) {
        double d = product(t, at);
        while (at[0] < t.size() && ("+".equals(t.get(at[0])) || "-".equals(t.get(at[0])))) {
            d = "+".equals(t.get(at[0]++)) ? d + product(t, at) : d - product(t, at);
        }
        return d;
    }
    private static double product(java.util.List<Object> t, int[] at) {
        double d = factor(t, at);
        while (at[0] < t.size() && ("*".equals(t.get(at[0])) || "/".equals(t.get(at[0])))) {
            d = "*".equals(t.get(at[0]++)) ? d * factor(t, at) : d / factor(t, at);
        }
        return d;
    }
    private static double factor(java.util.List<Object> t, int[] at) {
        Object token = at[0] < t.size() ? t.get(at[0]++) : null;
        if ("-".equals(token) || "+".equals(token)) {
            double d = factor(t, at);
            return "-".equals(token) ? -d : d;
        }
        if ("(".equals(token)) {
            double d = sum(t, at);
            if (at[0] >= t.size() || !")".equals(t.get(at[0]++))) {
                throw new IllegalArgumentException("A parenthesis is not closed");
            }
            return d;
        }
        if (token instanceof Double) {
            return (Double) token;
        }
        throw new IllegalArgumentException("A value is missing");
    }
}
