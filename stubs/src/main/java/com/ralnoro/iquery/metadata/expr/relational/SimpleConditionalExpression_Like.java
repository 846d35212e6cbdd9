// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Like: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It keeps what is set on it; LocalFilter evaluates it on the rows of a query.
package com.ralnoro.iquery.metadata.expr.relational;

/**
 * Stores a pattern-match condition's parts as they are set: compared and pattern expressions,
 * one-character, many-character and escape characters, and negation. getExpressionType stays 0
 * because nothing sets it. getResources passes this and the class to LocalFilter.resources.
 */
public class SimpleConditionalExpression_Like extends com.ralnoro.iquery.metadata.expr.relational.RelationalConditionalExpression implements com.ralnoro.iquery.metadata.expr.ExpressionInterface {
    private int _expressionType;
    private Object _matchManyCharacter;
    private Object _patternExpression;
    private Object _whatToCompare;
    private boolean _negated;
    private Object _escapeCharacter;
    private Object _matchOneCharacter;
    public int getExpressionType() {
        return _expressionType;
    }
    public Character getMatchManyCharacter() {
        return (Character) _matchManyCharacter;
    }
    public Character getMatchOneCharacter() {
        return (Character) _matchOneCharacter;
    }
    public Character getEscapeCharacter() {
        return (Character) _escapeCharacter;
    }
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getPatternExpression() {
        return (com.ralnoro.iquery.metadata.expr.ExpressionInterface) _patternExpression;
    }
    public java.util.List getResources(Class a0, int a1) {
        return com.ralnoro.iquery.metadata.business.LocalFilter.resources(this, a0);
    }
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getWhatToCompare() {
        return (com.ralnoro.iquery.metadata.expr.ExpressionInterface) _whatToCompare;
    }
    public boolean isNegated() {
        return _negated;
    }
    public void setEscapeCharacter(char a0) {
        _escapeCharacter = a0;
    }
    public void setIsNegated(boolean a0) {
        _negated = a0;
    }
    public void setMatchManyCharacter(char a0) {
        _matchManyCharacter = a0;
    }
    public void setMatchOneCharacter(char a0) {
        _matchOneCharacter = a0;
    }
    public void setPatternExpression(com.ralnoro.iquery.metadata.expr.ExpressionInterface a0) {
        _patternExpression = a0;
    }
    public void setWhatToCompare(com.ralnoro.iquery.metadata.expr.ExpressionInterface a0) {
        _whatToCompare = a0;
    }
}
